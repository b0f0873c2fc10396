/*
 * Resolves a color resource to a packed color int, choosing the lookup call that the running
 * Android release supports.
 */
package com.telvera.telvera.util;

import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;

/**
 * Helper methods for colors
 */
public class ColorUtils {

    @ColorInt
    public static int getColor(Resources resources, @ColorRes int color, @NonNull Resources.Theme theme) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return resources.getColor(color, theme);
        }

        // Below M the theme argument goes unused.
        return resources.getColor(color);
    }

}
