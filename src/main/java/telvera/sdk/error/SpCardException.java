/*
 * Reports a card-reading failure as an SpException with one of four fixed reasons, using that
 * reason's localized string as the message.
 */
package telvera.sdk.error;

import android.content.Context;
import android.support.annotation.StringRes;

import com.telvera.sdk.core.error.SpException;

import telvera.sdk.R;

public class SpCardException extends SpException {
    private final Reason mReason;

    public SpCardException(Context context, Reason reason) {
        // The message is looked up through the given Context when the exception is built, so
        // context must not be null.
        super(context.getString(reason.stringResId));
        mReason = reason;
    }

    public Reason getReason() {
        return mReason;
    }

    public enum Reason {

        NO_CARD_DETECTED(R.string.sp__no_card_detected),
        UNSUPPORTED(R.string.sp__card_unsupported),
        CANCELED(R.string.sp__canceled),
        NO_CARD_ENTRY_MODE(R.string.sp__no_card_mode);


        @StringRes
        public final int stringResId;

        Reason(@StringRes int stringResId) {
            this.stringResId = stringResId;
        }
    }
}
