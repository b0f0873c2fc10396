/*
 * Builds the OkHttpClient for injection by resolving the component, the chosen network settings
 * and the logging interceptor from their providers and handing them to
 * NetworkModule.provideOkHttpClient.
 */
package com.telvera.sdk.ota.network;

import com.telvera.sdk.network.NetworkComponent;
import com.telvera.sdk.network.NetworkSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<NetworkComponent> componentProvider;

  private final Provider<NetworkSettings> networkSettingsProvider;

  private final Provider<Interceptor> loggerProvider;

  public NetworkModule_ProvideOkHttpClientFactory(
      NetworkModule module,
      Provider<NetworkComponent> componentProvider,
      Provider<NetworkSettings> networkSettingsProvider,
      Provider<Interceptor> loggerProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.networkSettingsProvider = networkSettingsProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public OkHttpClient get() {
    // The providers are asked in argument order, so settings are resolved, and may throw, before
    // the client is built. An IllegalStateException from certificate setup propagates unchanged.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(
            componentProvider.get(), networkSettingsProvider.get(), loggerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      NetworkModule module,
      Provider<NetworkComponent> componentProvider,
      Provider<NetworkSettings> networkSettingsProvider,
      Provider<Interceptor> loggerProvider) {
    // Only wraps the providers; nothing is resolved until get() is called.
    return new NetworkModule_ProvideOkHttpClientFactory(
        module, componentProvider, networkSettingsProvider, loggerProvider);
  }

  /** Proxies {@link NetworkModule#provideOkHttpClient(NetworkComponent, NetworkSettings, Interceptor)}. */
  public static OkHttpClient proxyProvideOkHttpClient(
      NetworkModule instance,
      NetworkComponent component,
      NetworkSettings networkSettings,
      Interceptor logger) {
    // Direct call with caller-supplied arguments, bypassing the providers and the null check.
    return instance.provideOkHttpClient(component, networkSettings, logger);
  }
}
