/*
 * Dependency-injection factory for the Retrofit converter factory: it takes a Gson from its
 * provider and passes it to NetworkModule, with a static helper that calls the module directly.
 */
package com.telvera.sdk.ota.network;

import com.google.gson.Gson;
import retrofit2.Converter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideConverterFactoryFactory
    implements Factory<Converter.Factory> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvideConverterFactoryFactory(NetworkModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Converter.Factory get() {
    // A Gson is requested from the provider on every call, so whether the same instance is reused
    // depends on how that provider is scoped; a null result throws.
    return Preconditions.checkNotNull(
        module.provideConverterFactory(gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Converter.Factory> create(NetworkModule module, Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvideConverterFactoryFactory(module, gsonProvider);
  }

  /** Proxies {@link NetworkModule#provideConverterFactory(Gson)}. */
  public static Converter.Factory proxyProvideConverterFactory(NetworkModule instance, Gson gson) {
    // Unlike get, this helper does not check the module's result for null.
    return instance.provideConverterFactory(gson);
  }
}
