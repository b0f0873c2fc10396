/*
 * Dagger subcomponent under MerchantScope. It exposes to the merchant's screens the merchant's
 * context, the merchant itself, its default from and to account ids, a money formatter and the
 * home menu items, as MerchantModule supplies them.
 */
package com.telvera.telvera.persistence;

import android.content.Context;

import com.telvera.telvera.models.HomeMenuItem;
import com.telvera.telvera.util.MoneyUtils;

import java.util.List;

import dagger.Subcomponent;
import telvera.sdk.models.merchant.VerifiedMerchantInfo;

/**
 * What the logged-in merchant's screens share.
 */
@MerchantScope
@Subcomponent(modules = MerchantModule.class)
public interface MerchantComponent {

    Context provideScopedContext();

    VerifiedMerchantInfo provideMerchant();

    @DefaultFromAccount
    int provideDefaultFromAccount();

    @DefaultToAccount
    int provideDefaultToAccount();

    MoneyUtils provideMoneyUtils();

    @MainMenuItems
    List<HomeMenuItem> getMenuItems();
}
