/*
 * Adapts the module's menu handler binding into a Factory. Each get() asks the provider for a
 * VisionetMenuHandler and passes it through FlavourModule.providesFlavourSpecificMenuHandler.
 */
package com.telvera.telvera.flavour;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FlavourModule_ProvidesFlavourSpecificMenuHandlerFactory implements Factory<MenuHandler> {
  private final FlavourModule module;

  private final Provider<VisionetMenuHandler> menuHandlerProvider;

  public FlavourModule_ProvidesFlavourSpecificMenuHandlerFactory(FlavourModule module, Provider<VisionetMenuHandler> menuHandlerProvider) {
    this.module = module;
    this.menuHandlerProvider = menuHandlerProvider;
  }

  @Override
  public MenuHandler get() {
    // Nothing is cached here, so every get() builds anew. The one-per-component behaviour comes
    // from the DoubleCheck wrapper around this factory. A null module result throws
    // NullPointerException.
    return Preconditions.checkNotNull(module.providesFlavourSpecificMenuHandler(menuHandlerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MenuHandler> create(FlavourModule module, Provider<VisionetMenuHandler> menuHandlerProvider) {
    return new FlavourModule_ProvidesFlavourSpecificMenuHandlerFactory(module, menuHandlerProvider);
  }
}
