/*
 * Dagger module that derives the merchant-scoped values from the merchant cached by the service
 * manager. Every provider after the first takes that merchant as input, so within one scope they
 * all read the same instance.
 */
package com.telvera.telvera.persistence;

import android.support.annotation.Nullable;

import com.telvera.telvera.R;
import com.telvera.telvera.models.HomeMenuItem;
import com.telvera.telvera.util.MoneyUtils;

import java.util.ArrayList;
import java.util.List;

import dagger.Module;
import dagger.Provides;
import telvera.sdk.ServiceManager;
import telvera.sdk.TelveRa;
import telvera.sdk.models.merchant.VerifiedMerchantInfo;

@Module
public class MerchantModule {

    @Provides
    @MerchantScope
    @Nullable
    VerifiedMerchantInfo provideCurrentMerchant(ServiceManager serviceManager) {
        // Scoped, so every injection within one merchant scope shares this object. It is whatever
        // the service manager has cached and is marked nullable.
        return serviceManager.getCachedMerchant();
    }

    @Provides
    @DefaultFromAccount
    int providesDefaultFromAccount(VerifiedMerchantInfo merchant) {
        // No platform permissions, or no default account type, yields 0 instead of an id.
        return enumIdOf(merchant.getPlatformPermissions() != null ? merchant.getPlatformPermissions().getDefaultFromAccountType() : null);
    }

    @Provides
    @DefaultToAccount
    int providesDefaultToAccount(VerifiedMerchantInfo merchant) {
        return enumIdOf(merchant.getPlatformPermissions() != null ? merchant.getPlatformPermissions().getDefaultToAccountType() : null);
    }

    /**
     * A null type maps to 0; otherwise the result is the type's enum id.
     */
    private static int enumIdOf(@Nullable TelveRa.AccountType accountType) {
        return accountType != null ? accountType.getEnumId() : 0;
    }

    @Provides
    public MoneyUtils provideMoneyHandler(VerifiedMerchantInfo merchant) {
        // Not scoped, so each injection builds a new formatter for the merchant's currency.
        return new MoneyUtils(merchant.getCurrency());
    }

    /**
     * The menu entries the merchant may use (its menu control): sale, sale with tip and
     * settlement. A new list on every call, as the home screen adds its own entries.
     */
    @Provides
    @MainMenuItems
    public List<HomeMenuItem> provideMenuList(VerifiedMerchantInfo merchant) {
        // Keeps the merchant's order and any repeats. Ids other than 0, 121 and 13 are skipped, so
        // {13, 7, 0} gives settlement then sale. A null menu control gives an empty list.
        List<HomeMenuItem> items = new ArrayList<>();
        int[] menuControl = merchant.getMenuControl();
        if (menuControl != null) {
            for (int id : menuControl) {
                if (id == 0) {
                    items.add(new HomeMenuItem(0, R.drawable.ic_sale, R.string.sale));
                } else if (id == 121) {
                    items.add(new HomeMenuItem(121, R.drawable.ic_sale, R.string.sale_with_tip));
                } else if (id == 13) {
                    items.add(new HomeMenuItem(13, R.drawable.ic_settlement, R.string.title_settlement));
                }
            }
        }
        return items;
    }
}
