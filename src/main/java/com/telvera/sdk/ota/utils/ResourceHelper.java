/*
 * Stores the Android Context that the injector passes to its constructor.
 */
package com.telvera.sdk.ota.utils;

import android.content.Context;

import javax.inject.Inject;

public class ResourceHelper {

    private final Context mContext;

    @Inject
    public ResourceHelper(Context context) {
        mContext = context;
    }
}
