/*
 * Gives an IntentPaymentsProgressActivity its ServiceManager after the activity is created. It
 * stores a lazy handle in the activity's field, not a resolved instance.
 */
package com.telvera.telvera.activity.payment;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import telvera.sdk.ServiceManager;

@SuppressWarnings("unchecked")
public final class IntentPaymentsProgressActivity_MembersInjector implements MembersInjector<IntentPaymentsProgressActivity> {
  private final Provider<ServiceManager> serviceManagerProvider;

  public IntentPaymentsProgressActivity_MembersInjector(Provider<ServiceManager> serviceManagerProvider) {
    this.serviceManagerProvider = serviceManagerProvider;
  }

  public static MembersInjector<IntentPaymentsProgressActivity> create(
      Provider<ServiceManager> serviceManagerProvider) {
    return new IntentPaymentsProgressActivity_MembersInjector(serviceManagerProvider);
  }

  @Override
  public void injectMembers(IntentPaymentsProgressActivity instance) {
    // Each call wraps the provider in a new DoubleCheck. The provider is first asked when the
    // activity calls get() on that handle, and later get() calls on the same handle return the
    // same object.
    injectServiceManager(instance, DoubleCheck.lazy(serviceManagerProvider));
  }

  public static void injectServiceManager(IntentPaymentsProgressActivity instance,
      Lazy<ServiceManager> serviceManager) {
    instance.serviceManager = serviceManager;
  }
}
