/*
 * Adapts the module's provideResources method to Dagger's Factory interface, resolving the
 * Application from its provider on each get. The static proxy calls the module method directly,
 * without the provider or the null check.
 */
package com.telvera.telvera;

import android.app.Application;
import android.content.res.Resources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideResourcesFactory implements Factory<Resources> {
  private final ApplicationModule module;

  private final Provider<Application> applicationProvider;

  public ApplicationModule_ProvideResourcesFactory(
      ApplicationModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Resources get() {
    // A null from the module is rejected here with a NullPointerException carrying this message,
    // so consumers never receive a null Resources.
    return Preconditions.checkNotNull(
        module.provideResources(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Resources> create(
      ApplicationModule module, Provider<Application> applicationProvider) {
    return new ApplicationModule_ProvideResourcesFactory(module, applicationProvider);
  }

  /** Proxies {@link ApplicationModule#provideResources(Application)}. */
  public static Resources proxyProvideResources(ApplicationModule instance, Application application) {
    return instance.provideResources(application);
  }
}
