package com.telvera.telvera.util;

import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Shows the main screen's fragments, each on top of the last, so that Back returns.
 */
public class Navigator {

    private final FragmentManager fragmentManager;
    private final int containerId;

    public Navigator(FragmentManager fragmentManager, @IdRes int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /** A null fragment (an unknown menu entry) is ignored. */
    public void pushFragment(@Nullable Fragment fragment) {
        if (fragment == null) {
            return;
        }
        fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }
}
