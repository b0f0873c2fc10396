package com.telvera.telvera;

import timber.log.Timber;

/**
 * All utils to manage Timber objects creation.
 */
public class TimberUtils {

    public static void initTimber() {
        // Plants only this tree, so only messages at INFO and above with a non-empty tag and
        // message are logged anywhere.
        Timber.plant(new CrittercismTree());
    }
}
