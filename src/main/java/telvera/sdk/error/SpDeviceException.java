/*
 * Reports a problem on the card device as an SpException that keeps a Reason. The two Context
 * constructors take the message from the reason's string resource. The Reason-and-Throwable
 * constructor takes the message from the wrapped error instead.
 */
package telvera.sdk.error;

import android.content.Context;
import android.support.annotation.StringRes;

import com.telvera.sdk.core.error.SpException;

import telvera.sdk.R;

public class SpDeviceException extends SpException {

    private final Reason mReason;

    public SpDeviceException(Context context, Reason reason) {
        // Passes a null cause, so only the reason's localized string describes the error.
        this(context, reason, null);
    }

    /**
     * Wraps the given throwable, reusing its message.
     *
     * @param reason    the SDK reason why it was thrown
     * @param throwable the wrapped exception
     */
    public SpDeviceException(Reason reason, Throwable throwable) {
        // The throwable must not be null, because its message is read before the superclass call.
        // The reason's string resource is not used here, so the message is null if the wrapped
        // error has none.
        super(throwable.getMessage(), throwable);
        mReason = reason;
    }

    public SpDeviceException(Context context, Reason reason, Throwable throwable) {
        super(context.getString(reason.stringResId), throwable);
        mReason = reason;
    }

    public Reason getReason() {
        return mReason;
    }

    public enum Reason {
        VERIFICATION_FAILED(R.string.sp__verification_failed),
        BUSY(R.string.sp__device_busy),
        INACTIVE(R.string.sp__device_inactive),
        INVALID(R.string.sp__invalid_device),
        ENCRYPTION_FAILED(R.string.sp__encryption_failed),
        INVALID_SETTINGS(R.string.sp__device_settings_invalid),
        INVALID_FUNCTION(R.string.sp__invalid_function),
        CASH_BACK_NOT_SUPPORTED(R.string.sp__cashback_not_supported),
        COMMAND_NOT_AVAILABLE(R.string.sp__command_not_available),
        /**
         * Uses the same string as ENCRYPTION_FAILED, so only the enum value tells the two apart.
         */
        CRC_FAILED(R.string.sp__encryption_failed),
        KEY_ERROR(R.string.sp__key_error);

        @StringRes
        public final int stringResId;

        Reason(@StringRes int stringResId) {
            this.stringResId = stringResId;
        }
    }
}
