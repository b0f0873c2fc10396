/*
 * Shows the app name and the build's version name as two rows of a ScreenFragment, with no server
 * call.
 */
package com.telvera.telvera.fragment;

import android.os.Bundle;

import com.telvera.telvera.BuildConfig;
import com.telvera.telvera.R;

import java.util.Arrays;

/** The app's name and version. */
public class AboutFragment extends ScreenFragment {

    /**
     * The flag is only stored in the arguments under "fromLogin"; nothing in this class reads it.
     */
    public static AboutFragment newInstance(boolean fromLogin) {
        AboutFragment fragment = new AboutFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("fromLogin", fromLogin);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int title() {
        return R.string.about;
    }

    @Override
    protected void load() {
        // The second row joins the label and the version name with ": ".
        show(Arrays.asList(getString(R.string.app_name), getString(R.string.version) + ": " + BuildConfig.VERSION_NAME));
    }
}
