/*
 * Gives the logged-in fragments the merchant component, plus a logout that goes through the
 * hosting BaseActivity.
 */
package com.telvera.telvera.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.telvera.telvera.TelveRaApplication;
import com.telvera.telvera.activity.base.BaseActivity;
import com.telvera.telvera.persistence.MerchantComponent;

/**
 * The logged-in screens' fragments.
 */
public class BaseFragment extends Fragment {

    protected MerchantComponent getMerchantComponent(Context context) {
        return TelveRaApplication.merchantComponent(context);
    }

    /**
     * Does nothing when the fragment is detached or hosted by any other activity, since only
     * BaseActivity performs the logout.
     */
    protected void logoutUser() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).logoutUser();
        }
    }
}
