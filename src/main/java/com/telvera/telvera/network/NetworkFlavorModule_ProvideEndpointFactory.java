/*
 * Dagger factory for the @Endpoint string: each get() fetches Resources from its provider and
 * calls the module's provideEndpoint again. create() only wraps the constructor.
 */
package com.telvera.telvera.network;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkFlavorModule_ProvideEndpointFactory implements Factory<String> {
  private final NetworkFlavorModule module;

  private final Provider<Resources> resourcesProvider;

  public NetworkFlavorModule_ProvideEndpointFactory(
      NetworkFlavorModule module, Provider<Resources> resourcesProvider) {
    this.module = module;

    this.resourcesProvider = resourcesProvider;
  }

  @Override
  public String get() {
    // A null endpoint throws NullPointerException with this message instead of reaching callers.
    return Preconditions.checkNotNull(
        module.provideEndpoint(resourcesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(
      NetworkFlavorModule module, Provider<Resources> resourcesProvider) {
    return new NetworkFlavorModule_ProvideEndpointFactory(module, resourcesProvider);
  }

  /**
   * Calls the module directly, without the null check that get() applies.
   */
  public static String proxyProvideEndpoint(NetworkFlavorModule instance, Resources resources) {
    return instance.provideEndpoint(resources);
  }
}
