/*
 * Dagger factory for the @VersionEndpoint string. Each get() pulls the endpoint string and
 * Resources from their providers and hands both to the module, so it depends on the @Endpoint
 * binding resolving first.
 */
package com.telvera.telvera.network;

import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideVersionEndpointFactory implements Factory<String> {
  private final NetworkModule module;

  private final Provider<String> endpointProvider;

  private final Provider<Resources> resProvider;

  public NetworkModule_ProvideVersionEndpointFactory(
      NetworkModule module, Provider<String> endpointProvider, Provider<Resources> resProvider) {
    this.module = module;

    this.endpointProvider = endpointProvider;
    this.resProvider = resProvider;
  }

  @Override
  public String get() {
    // Arguments are evaluated left to right, endpoint before Resources; a null result throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideVersionEndpoint(endpointProvider.get(), resProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(
      NetworkModule module,
      Provider<String> endpointProvider,
      Provider<Resources> resProvider) {
    return new NetworkModule_ProvideVersionEndpointFactory(module, endpointProvider, resProvider);
  }

  /**
   * Direct call for callers that already hold the arguments; it skips the null check.
   */
  public static String proxyProvideVersionEndpoint(
      NetworkModule instance, String endpoint, Resources res) {
    return instance.provideVersionEndpoint(endpoint, res);
  }
}
