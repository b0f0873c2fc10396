/*
 * Creates a new MenuHandler on every get(), reading both account defaults from their providers at
 * that moment, so each call sees the current values. create() only wraps the two providers and
 * does not read them.
 */
package com.telvera.telvera.flavour;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MenuHandler_Factory implements Factory<MenuHandler> {
  private final Provider<Integer> defFromAccountProvider;

  private final Provider<Integer> defToAccountProvider;

  public MenuHandler_Factory(Provider<Integer> defFromAccountProvider, Provider<Integer> defToAccountProvider) {
    this.defFromAccountProvider = defFromAccountProvider;
    this.defToAccountProvider = defToAccountProvider;
  }

  @Override
  public MenuHandler get() {
    return new MenuHandler(defFromAccountProvider.get(), defToAccountProvider.get());
  }

  public static Factory<MenuHandler> create(Provider<Integer> defFromAccountProvider, Provider<Integer> defToAccountProvider) {
    return new MenuHandler_Factory(defFromAccountProvider, defToAccountProvider);
  }
}
