/*
 * Dagger factory that builds PreferenceHelper from the app Context: each get() asks the Context
 * provider again and returns a new instance, so any reuse must come from whatever wraps this
 * factory.
 */
package com.telvera.telvera.helpers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferenceHelper_Factory implements Factory<PreferenceHelper> {
  private final Provider<Context> appContextProvider;

  public PreferenceHelper_Factory(Provider<Context> appContextProvider) {
    this.appContextProvider = appContextProvider;
  }

  @Override
  public PreferenceHelper get() {
    return new PreferenceHelper(appContextProvider.get());
  }

  public static Factory<PreferenceHelper> create(Provider<Context> appContextProvider) {
    return new PreferenceHelper_Factory(appContextProvider);
  }
}
