/*
 * Builds the Retrofit instance for injection. get() pulls the OkHttp client, network settings and
 * Gson converter factory from their providers and passes them to NetworkModule.provideRetrofit,
 * which NetworkService then uses to create its endpoint proxy.
 */
package com.telvera.sdk.ota.network;

import com.telvera.sdk.network.NetworkSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<NetworkSettings> networkSettingsProvider;

  private final Provider<Converter.Factory> factoryProvider;

  public NetworkModule_ProvideRetrofitFactory(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<NetworkSettings> networkSettingsProvider,
      Provider<Converter.Factory> factoryProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.networkSettingsProvider = networkSettingsProvider;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public Retrofit get() {
    // The client provider is asked first, so certificate or settings errors surface before the
    // base URL is read. A null result would raise NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideRetrofit(
            okHttpClientProvider.get(), networkSettingsProvider.get(), factoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<NetworkSettings> networkSettingsProvider,
      Provider<Converter.Factory> factoryProvider) {
    // Stores the providers only; no client or settings are built until get().
    return new NetworkModule_ProvideRetrofitFactory(
        module, okHttpClientProvider, networkSettingsProvider, factoryProvider);
  }

  /** Proxies {@link NetworkModule#provideRetrofit(OkHttpClient, NetworkSettings, Converter.Factory)}. */
  public static Retrofit proxyProvideRetrofit(
      NetworkModule instance,
      OkHttpClient okHttpClient,
      NetworkSettings networkSettings,
      Converter.Factory factory) {
    // Passes the given objects straight through, without providers or the null check.
    return instance.provideRetrofit(okHttpClient, networkSettings, factory);
  }
}
