/*
 * Reports bad or missing user input as an SpException. It holds one of seven reasons and uses that
 * reason's localized string as the message.
 */
package telvera.sdk.error;

import android.content.Context;
import android.support.annotation.StringRes;

import com.telvera.sdk.core.error.SpException;

import telvera.sdk.R;

public class SpInputException extends SpException {

    private final Reason mReason;

    public SpInputException(Context context, Reason reason) {
        // The text is fixed when the exception is built, in the Context's current language.
        super(context.getString(reason.stringResId));
        mReason = reason;
    }

    public Reason getReason() {
        return mReason;
    }

    public enum Reason {
        /**
         * Shares the sp__canceled string with SpCardException's CANCELED, so both show the same
         * text.
         */
        CANCELED(R.string.sp__canceled),
        TIMEOUT(R.string.sp__timeout),
        OUT_OF_RANGE(R.string.sp__out_of_range),
        ZERO_VALUES(R.string.sp__zero_values),
        INVALID_LENGTH(R.string.sp__input_invalid_length),
        INVALID_FORMAT(R.string.sp__invalid_format),
        INVALID(R.string.sp__input_invalid);

        @StringRes
        public final int stringResId;

        Reason(@StringRes int stringResId) {
            this.stringResId = stringResId;
        }
    }
}
