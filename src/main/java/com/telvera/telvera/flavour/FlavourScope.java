/*
 * Scope annotation that ties each @FlavourScope binding to one instance per component.
 */
package com.telvera.telvera.flavour;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface FlavourScope {}
