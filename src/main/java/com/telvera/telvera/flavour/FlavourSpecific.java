/*
 * Qualifier separating the @FlavourSpecific handler bindings from unqualified bindings of the same
 * type.
 */
package com.telvera.telvera.flavour;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface FlavourSpecific {}
