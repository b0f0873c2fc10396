/*
 * Reports a failed or aborted PIN entry as an SpException. It holds one of six reasons and uses
 * that reason's localized string as the message.
 */
package telvera.sdk.error;

import android.content.Context;
import android.support.annotation.StringRes;

import com.telvera.sdk.core.error.SpException;

import telvera.sdk.R;

public class SpPinEntryException extends SpException {
    private final Reason mReason;

    public SpPinEntryException(Context context, Reason reason) {
        super(context.getString(reason.stringResId));
        mReason = reason;
    }

    public Reason getReason() {
        return mReason;
    }

    public enum Reason {
        CANCELED(R.string.sp__pin_canceled),
        TIMEOUT(R.string.sp__pin_timeout),
        /**
         * Uses the encryption-failure string, while SpDeviceException's KEY_ERROR uses
         * sp__key_error, so the two key errors show different text.
         */
        KEY_ERROR(R.string.sp__encryption_failed),
        INVALID_LENGTH(R.string.sp__pin_invalid_length),
        INCORRECT(R.string.sp__incorrect_pin),
        UNKNOWN(R.string.sp__unknown);

        @StringRes
        public final int stringResId;

        Reason(@StringRes int stringResId) {
            this.stringResId = stringResId;
        }
    }
}
