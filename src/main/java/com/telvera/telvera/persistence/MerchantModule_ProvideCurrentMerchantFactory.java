/*
 * Dagger factory for the current VerifiedMerchantInfo, obtained from the ServiceManager its
 * provider supplies. Both get() and the static proxy are marked @Nullable and do no null check, so
 * the merchant may reach consumers as null.
 */
package com.telvera.telvera.persistence;

import android.support.annotation.Nullable;

import dagger.internal.Factory;

import javax.inject.Provider;

import telvera.sdk.ServiceManager;
import telvera.sdk.models.merchant.VerifiedMerchantInfo;

public final class MerchantModule_ProvideCurrentMerchantFactory implements Factory<VerifiedMerchantInfo> {
  private final MerchantModule module;

  private final Provider<ServiceManager> serviceManagerProvider;

  public MerchantModule_ProvideCurrentMerchantFactory(
      MerchantModule module, Provider<ServiceManager> serviceManagerProvider) {
    this.module = module;

    this.serviceManagerProvider = serviceManagerProvider;
  }

  @Override
  @Nullable
  public VerifiedMerchantInfo get() {
    // Asks the provider for the ServiceManager on every call and passes the module's answer
    // through unchanged, null included.
    return module.provideCurrentMerchant(serviceManagerProvider.get());
  }

  public static Factory<VerifiedMerchantInfo> create(
      MerchantModule module, Provider<ServiceManager> serviceManagerProvider) {
    return new MerchantModule_ProvideCurrentMerchantFactory(module, serviceManagerProvider);
  }

  @Nullable
  public static VerifiedMerchantInfo proxyProvideCurrentMerchant(
      MerchantModule instance, ServiceManager serviceManager) {
    return instance.provideCurrentMerchant(serviceManager);
  }
}
