package com.telvera.telvera.persistence;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Annotation to be used to create a scope during runtime of the app.
 *
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface MerchantScope {
}
