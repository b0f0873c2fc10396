/*
 * Dagger members injector that fills SplashActivity's serviceManager field with a Lazy over the
 * ServiceManager provider, so the service is created only when the activity first calls get().
 */
package com.telvera.telvera.activity;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import telvera.sdk.ServiceManager;

@SuppressWarnings("unchecked")
public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public SplashActivity_MembersInjector(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<ServiceManager> serviceManagerProvider) {
    return new SplashActivity_MembersInjector(serviceManagerProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // DoubleCheck.lazy asks the provider once, on the first get(), and returns that same instance
    // afterwards; each injectMembers call makes a fresh Lazy.
    injectServiceManager(instance, DoubleCheck.lazy(serviceManagerProvider));
  }

  public static void injectServiceManager(SplashActivity instance,
      Lazy<ServiceManager> serviceManager) {
    instance.serviceManager = serviceManager;
  }
}
