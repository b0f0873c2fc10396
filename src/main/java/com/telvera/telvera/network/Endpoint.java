package com.telvera.telvera.network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier annotation for the Endpoint used by the application.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface Endpoint {

}
