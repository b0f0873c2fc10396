/*
 * Asks the server for the merchant's record and shows its name, code and industry as three rows,
 * or else the error message.
 */
package com.telvera.telvera.fragment;

import com.telvera.sdk.core.error.SpException;
import com.telvera.telvera.R;

import java.util.Arrays;

import telvera.sdk.models.merchant.GetMerchantInfoCallback;
import telvera.sdk.models.merchant.Merchant;

/** The merchant's details as the server holds them. */
public class MerchantInfoFragment extends ScreenFragment {

    @Override
    protected int title() {
        return R.string.merchant_info;
    }

    @Override
    protected void load() {
        serviceManager.get().getMerchantInfo(new GetMerchantInfoCallback() {
            @Override
            public void onSuccess(Merchant merchant) {
                // show drops any field the server leaves null, so fewer than three rows can
                // appear.
                show(Arrays.asList(merchant.getMerchantName(), merchant.getMerchantCode(), merchant.getIndustry()));
            }

            @Override
            public void onError(SpException e) {
                // A session error logs the user out instead of showing a message; see showError.
                showError(e);
            }
        });
    }
}
