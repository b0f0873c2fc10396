/*
 * Supplies NetworkService instances, each built around a Retrofit taken from the provider.
 */
package com.telvera.sdk.ota.network;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkService_Factory implements Factory<NetworkService> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkService_Factory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NetworkService get() {
    // Nothing is cached here: each get() constructs a new service and so creates a new endpoint
    // proxy.
    return new NetworkService(retrofitProvider.get());
  }

  public static Factory<NetworkService> create(Provider<Retrofit> retrofitProvider) {
    return new NetworkService_Factory(retrofitProvider);
  }

  /** Proxies {@link NetworkService}. */
  public static NetworkService newNetworkService(Retrofit retrofit) {
    return new NetworkService(retrofit);
  }
}
