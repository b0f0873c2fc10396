/*
 * Bridges the module's provideServiceManager method to Dagger's Factory interface: each get
 * fetches the Application and the endpoint string from their providers and passes both to the
 * module. create and the constructor only store the three collaborators; the static proxy skips
 * the providers and the null check.
 */
package com.telvera.telvera;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import telvera.sdk.ServiceManager;

public final class ApplicationModule_ProvideServiceManagerFactory
    implements Factory<ServiceManager> {
  private final ApplicationModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<String> endpointProvider;

  public ApplicationModule_ProvideServiceManagerFactory(
      ApplicationModule module,
      Provider<Application> applicationProvider,
      Provider<String> endpointProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.endpointProvider = endpointProvider;
  }

  @Override
  public ServiceManager get() {
    // Both providers are read on every call, so any caching depends on what wraps this factory; a
    // null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideServiceManager(applicationProvider.get(), endpointProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ServiceManager> create(
      ApplicationModule module,
      Provider<Application> applicationProvider,
      Provider<String> endpointProvider) {
    return new ApplicationModule_ProvideServiceManagerFactory(
        module, applicationProvider, endpointProvider);
  }

  /**
   * Proxies {@link ApplicationModule#provideServiceManager(Application,
   * String)}.
   */
  public static ServiceManager proxyProvideServiceManager(
      ApplicationModule instance, Application application, String endpoint) {
    return instance.provideServiceManager(application, endpoint);
  }
}
