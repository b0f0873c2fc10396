/*
 * Forwards Timber logs at INFO or higher to Crashlytics, skipping entries with an empty tag or
 * message.
 */
package com.telvera.telvera;

import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * Timber tree that forwards info-level and higher logs to Crashlytics.
 */
public class CrittercismTree extends Timber.Tree {
    @Override
    protected boolean isLoggable(int priority) {
        return priority >= Log.INFO;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // A null tag drops the entry even when a message is set; the Throwable is not forwarded.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(message)) {
            Crashlytics.log(priority, tag, message);
        }
    }
}
