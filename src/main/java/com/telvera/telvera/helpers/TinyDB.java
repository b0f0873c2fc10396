package com.telvera.telvera.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small key-value store on the app's default preferences.
 */
public class TinyDB {

    final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
