package com.telvera.telvera.persistence;

/**
 * Dagger module for persistence dependencies.
 *
 */
@dagger.Module
public class PersistenceModule {

}
