/*
 * Dependency-injection factory that supplies MainActivityModule's Navigator, rejecting a null
 * result, with a static helper that calls the module directly.
 */
package com.telvera.telvera.activity;

import com.telvera.telvera.util.Navigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainActivityModule_ProvideNavigatorFactory implements Factory<Navigator> {
  private final MainActivityModule module;

  public MainActivityModule_ProvideNavigatorFactory(MainActivityModule module) {
    this.module = module;
  }

  @Override
  public Navigator get() {
    // Because the binding is unscoped, each call here produces a new Navigator; a null one would
    // throw.
    return Preconditions.checkNotNull(
        module.provideNavigator(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Navigator> create(MainActivityModule module) {
    return new MainActivityModule_ProvideNavigatorFactory(module);
  }

  /** Proxies {@link MainActivityModule#provideNavigator()}. */
  public static Navigator proxyProvideNavigator(MainActivityModule instance) {
    return instance.provideNavigator();
  }
}
