/*
 * Dagger factory that builds MoneyUtils from the current merchant info via the module's
 * provideMoneyHandler, asking the merchant provider again on each get(); create() only wraps the
 * constructor.
 */
package com.telvera.telvera.persistence;

import com.telvera.telvera.util.MoneyUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import telvera.sdk.models.merchant.VerifiedMerchantInfo;

public final class MerchantModule_ProvideMoneyHandlerFactory implements Factory<MoneyUtils> {
  private final MerchantModule module;

  private final Provider<VerifiedMerchantInfo> merchantInfoProvider;

  public MerchantModule_ProvideMoneyHandlerFactory(
      MerchantModule module, Provider<VerifiedMerchantInfo> merchantInfoProvider) {
    this.module = module;

    this.merchantInfoProvider = merchantInfoProvider;
  }

  @Override
  public MoneyUtils get() {
    // The merchant itself is not checked, but a null MoneyUtils throws NullPointerException with
    // this message.
    return Preconditions.checkNotNull(
        module.provideMoneyHandler(merchantInfoProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MoneyUtils> create(
      MerchantModule module, Provider<VerifiedMerchantInfo> merchantInfoProvider) {
    return new MerchantModule_ProvideMoneyHandlerFactory(module, merchantInfoProvider);
  }
}
