/*
 * Dagger factory for the default from-account number, derived from the current merchant through
 * the module's providesDefaultFromAccount. get() returns it boxed as Integer, while the static
 * proxy returns a primitive int.
 */
package com.telvera.telvera.persistence;

import dagger.internal.Factory;

import javax.inject.Provider;

import telvera.sdk.models.merchant.VerifiedMerchantInfo;

public final class MerchantModule_ProvidesDefaultFromAccountFactory implements Factory<Integer> {
  private final MerchantModule module;

  private final Provider<VerifiedMerchantInfo> currentMerchantProvider;

  public MerchantModule_ProvidesDefaultFromAccountFactory(
      MerchantModule module, Provider<VerifiedMerchantInfo> currentMerchantProvider) {
    this.module = module;

    this.currentMerchantProvider = currentMerchantProvider;
  }

  @Override
  public Integer get() {
    // The merchant from the provider is passed on unchecked, and no null check is applied to the
    // result.
    return module.providesDefaultFromAccount(currentMerchantProvider.get());
  }

  public static Factory<Integer> create(
      MerchantModule module, Provider<VerifiedMerchantInfo> currentMerchantProvider) {
    return new MerchantModule_ProvidesDefaultFromAccountFactory(module, currentMerchantProvider);
  }

  public static int proxyProvidesDefaultFromAccount(
      MerchantModule instance, VerifiedMerchantInfo currentMerchant) {
    return instance.providesDefaultFromAccount(currentMerchant);
  }
}
