/*
 * Dependency-injection factory that supplies NetworkModule's OkHttp interceptor, rejecting a null
 * result, with a static helper that calls the module directly.
 */
package com.telvera.sdk.ota.network;

import okhttp3.Interceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideLoggingInterceptorFactory
    implements Factory<Interceptor> {
  private final NetworkModule module;

  public NetworkModule_ProvideLoggingInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    // Each get calls the module afresh, and a null interceptor throws here rather than failing
    // later inside the client.
    return Preconditions.checkNotNull(
        module.provideLoggingInterceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Interceptor> create(NetworkModule module) {
    return new NetworkModule_ProvideLoggingInterceptorFactory(module);
  }

  /** Proxies {@link NetworkModule#provideLoggingInterceptor()}. */
  public static Interceptor proxyProvideLoggingInterceptor(NetworkModule instance) {
    return instance.provideLoggingInterceptor();
  }
}
