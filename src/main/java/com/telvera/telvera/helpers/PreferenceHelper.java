/*
 * Opens the app-private preference file named "telvera" once, in the constructor, and holds it in
 * a package-visible field.
 */
package com.telvera.telvera.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences.
 */
public class PreferenceHelper {

    final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences("telvera", Context.MODE_PRIVATE);
    }
}
