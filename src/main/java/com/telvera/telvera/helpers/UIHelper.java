/*
 * Static helpers that show dialogs through the Material Dialogs builder, plus long toasts. Dialogs
 * without a passed title use the app name, and the single-button ones close with OK.
 */
package com.telvera.telvera.helpers;

import android.content.Context;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telvera.telvera.R;

/**
 * The app's dialogs and toasts.
 */
public class UIHelper {

    /**
     * The callback receives the presses of both buttons. The button texts are used as passed.
     */
    public static void showMessageDialogWithCallback(Context context, String content, String positive, String negative,
                                                     MaterialDialog.ButtonCallback callback) {
        new MaterialDialog.Builder(context).title(R.string.app_name).content(content)
                .positiveText(positive).negativeText(negative).callback(callback).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showErrorDialog(Context context, String title, String message) {
        // A null message is shown as empty content rather than passed to the builder.
        new MaterialDialog.Builder(context).title(title).content(message != null ? message : "")
                .positiveText(android.R.string.ok).show();
    }

    public static void showMessageDialog(Context context, String message) {
        new MaterialDialog.Builder(context).title(R.string.app_name).content(message)
                .positiveText(android.R.string.ok).show();
    }
}
