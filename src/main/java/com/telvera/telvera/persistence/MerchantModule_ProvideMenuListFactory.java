/*
 * Dagger factory that turns the current merchant into the list of home menu items through the
 * module's provideMenuList, asking the merchant provider again on each get(); create() only wraps
 * the constructor.
 */
package com.telvera.telvera.persistence;

import com.telvera.telvera.models.HomeMenuItem;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import telvera.sdk.models.merchant.VerifiedMerchantInfo;

public final class MerchantModule_ProvideMenuListFactory implements Factory<List<HomeMenuItem>> {
  private final MerchantModule module;

  private final Provider<VerifiedMerchantInfo> currentMerchantProvider;

  public MerchantModule_ProvideMenuListFactory(
      MerchantModule module, Provider<VerifiedMerchantInfo> currentMerchantProvider) {
    this.module = module;

    this.currentMerchantProvider = currentMerchantProvider;
  }

  @Override
  public List<HomeMenuItem> get() {
    // The merchant passed in gets no null check here, but a null list does: it throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideMenuList(currentMerchantProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<List<HomeMenuItem>> create(
      MerchantModule module, Provider<VerifiedMerchantInfo> currentMerchantProvider) {
    return new MerchantModule_ProvideMenuListFactory(module, currentMerchantProvider);
  }
}
