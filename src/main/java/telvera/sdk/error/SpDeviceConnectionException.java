/*
 * Reports a failure to reach or talk to the card device as an SpException, with one of four
 * reasons and that reason's localized string as the message.
 */
package telvera.sdk.error;

import android.content.Context;
import android.support.annotation.StringRes;

import com.telvera.sdk.core.error.SpException;

import telvera.sdk.R;

public class SpDeviceConnectionException extends SpException {
    private final Reason mReason;

    public SpDeviceConnectionException(Context context, Reason reason) {
        super(context.getString(reason.stringResId));
        mReason = reason;
    }

    public Reason getReason() {
        return mReason;
    }

    /**
     * Callers should branch on getReason, not on the message, because the message text depends on
     * the device's language resources.
     */
    public enum Reason {
        FAILED_TO_CONNECT(R.string.sp__fail_to_connect_bt),
        TIMEOUT(R.string.sp__device_no_response),
        COMMUNICATION_ERROR(R.string.sp__comm_error),
        BLUETOOTH_PERMISSION_DENIED(R.string.sp__bluetooth_denied);


        @StringRes
        public final int stringResId;

        Reason(@StringRes int stringResId) {
            this.stringResId = stringResId;
        }
    }
}
