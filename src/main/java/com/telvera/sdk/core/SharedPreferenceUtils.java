/*
 * Static helpers that read and write typed values in one app-private SharedPreferences file named
 * by PREF_NAME. Every call looks that file up again through the given Context, so any Context of
 * the same app sees the same values. Writes use apply(), which updates the in-memory copy at once
 * and saves to disk in the background, so a read right after a save sees the new value. The class
 * keeps no state of its own.
 */
package com.telvera.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {
    private static final String PREF_NAME = "TelveRaPreferences";

    /**
     * MODE_PRIVATE restricts the file to this app.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getPreferenceString(Context context, String key, String defaultValue) {
        final SharedPreferences settings = getSharedPreferences(context);
        // Returns defaultValue when the key is absent; if the key holds a value of another type,
        // getString throws ClassCastException.
        return settings.getString(key, defaultValue);
    }

    public static void savePreferenceString(Context context, String key, String value) {
        final SharedPreferences settings = getSharedPreferences(context);
        settings.edit().putString(key, value).apply();
    }

    public static boolean getPreferenceBoolean(Context context, String key, Boolean defaultValue) {
        final SharedPreferences settings = getSharedPreferences(context);
        // defaultValue must not be null: it is unboxed for getBoolean, so a null default throws
        // NullPointerException even when the key exists.
        return settings.getBoolean(key, defaultValue);
    }

    public static void savePreferenceBoolean(Context context, String key, Boolean value) {
        final SharedPreferences settings = getSharedPreferences(context);
        // value is unboxed for putBoolean, so a null value throws NullPointerException.
        settings.edit().putBoolean(key, value).apply();
    }

    public static int getPreferenceInt(Context context, String key, int defaultValue) {
        final SharedPreferences settings = getSharedPreferences(context);
        return settings.getInt(key, defaultValue);
    }

    public static void savePreferenceInt(Context context, String key, int value) {
        final SharedPreferences settings = getSharedPreferences(context);
        settings.edit().putInt(key, value).apply();
    }

    public static long getPreferenceLong(Context context, String key, long defaultValue) {
        final SharedPreferences settings = getSharedPreferences(context);
        return settings.getLong(key, defaultValue);
    }

    public static void savePreferenceLong(Context context, String key, long value) {
        final SharedPreferences settings = getSharedPreferences(context);
        settings.edit().putLong(key, value).apply();
    }

    public static void removePreference(Context context, String key) {
        final SharedPreferences settings = getSharedPreferences(context);
        // After removal, each getter returns its caller's default for this key.
        settings.edit().remove(key).apply();
    }
}
