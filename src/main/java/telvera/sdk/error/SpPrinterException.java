/*
 * Reports a receipt-printing failure as an SpException. It holds one of five reasons and uses that
 * reason's localized string as the message.
 */
package telvera.sdk.error;

import android.content.Context;
import android.support.annotation.StringRes;

import com.telvera.sdk.core.error.SpException;

import telvera.sdk.R;

public class SpPrinterException extends SpException {
    private final Reason mReason;

    public SpPrinterException(Context context, Reason reason) {
        super(context.getString(reason.stringResId));
        mReason = reason;
    }

    public Reason getReason() {
        return mReason;
    }

    public enum Reason {
        UNRECOGNIZED(R.string.sp__printer_unrecognized),
        NOT_AVAILABLE(R.string.sp__printer_not_available),
        NO_DATA(R.string.sp__no_data_to_print),
        NO_PAPER(R.string.sp__no_paper),
        /**
         * Shares the generic sp__unknown string with SpPinEntryException's UNKNOWN.
         */
        UNKNOWN(R.string.sp__unknown);

        @StringRes
        public final int stringResId;

        Reason(@StringRes int stringResId) {
            this.stringResId = stringResId;
        }
    }
}
