package com.telvera.telvera.persistence;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier annotation for all menu items
 *
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface AllMenuItems {
}
