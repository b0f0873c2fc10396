/*
 * Shows the server endpoint from the app component and the build's version name, both read locally
 * with no server call.
 */
package com.telvera.telvera.fragment;

import com.telvera.telvera.BuildConfig;
import com.telvera.telvera.R;
import com.telvera.telvera.TelveRaApplication;

import java.util.Arrays;

/** The app's settings: the server it works with. */
public class SettingsFragment extends ScreenFragment {

    @Override
    protected int title() {
        return R.string.title_settings;
    }

    @Override
    protected void load() {
        show(Arrays.asList(getString(R.string.server) + ": " + TelveRaApplication.component(getActivity()).serverEndpoint(),
                getString(R.string.version) + ": " + BuildConfig.VERSION_NAME));
    }
}
