/*
 * Reports a failed payment transaction, tagged with one of the Reason values below. Only the
 * Context constructor turns the reason into a localized message. The other two use the caller's
 * message as given, so a reason's string resource is read only on that first path. Callers should
 * branch on getReason, because the message may come from either source.
 */
package telvera.sdk.error;

import android.content.Context;
import android.support.annotation.StringRes;

import com.telvera.sdk.core.error.SpException;

import telvera.sdk.R;

public class SpTransactionException extends SpException {
    private final Reason mReason;

    public SpTransactionException(Context context, Reason reason) {
        super(context.getString(reason.stringResId));
        mReason = reason;
    }

    /**
     * The message does not depend on reason.stringResId, so it can differ from the reason's
     * default text.
     */
    public SpTransactionException(Reason reason, String message) {
        super(message);
        mReason = reason;
    }

    /**
     * Like the two-argument form, but also keeps the underlying error as the cause.
     */
    public SpTransactionException(Reason reason, String message, Throwable throwable) {
        super(message, throwable);
        mReason = reason;
    }

    public Reason getReason() {
        return mReason;
    }

    /**
     * Known possible reasons for a transaction failure.
     */
    public enum Reason {
        PROCESSING_ERROR(R.string.sp__processing_error),
        TERMINATED(R.string.sp__transaction_terminated),
        DECLINED(R.string.sp__declined),
        /**
         * Named CANCEL rather than CANCELED as in the other reason enums, but it uses the same
         * sp__canceled string.
         */
        CANCEL(R.string.sp__canceled),
        CAPK_FAIL(R.string.sp__capk_failed),
        NOT_ICC(R.string.sp__transaction_not_icc),
        SELECT_APP_FAIL(R.string.sp__transaction_app_select_fail),
        DEVICE_ERROR(R.string.sp__transaction_device_error),
        ICC_CARD_REMOVED(R.string.sp__card_removed),
        CARD_BLOCKED(R.string.sp__card_blocked),
        CARD_NOT_SUPPORTED(R.string.sp__card_not_supported),
        CONDITION_NOT_SATISFIED(R.string.sp__card_condition_not_satisfied),
        INVALID_ICC_DATA(R.string.sp__card_invalid_icc),
        MISSING_MANDATORY_DATA(R.string.sp__missing_mandatory_data),
        NO_EMV_APPS(R.string.sp__no_emv_app),
        UNKNOWN_ERROR(R.string.sp__unknown_error),
        APPLICATION_BLOCKED(R.string.sp__transaction_application_blocked),
        CARD_SCHEME_NOT_MATCHED(R.string.sp__card_scheme_not_matched),
        AMOUNT_DECLINED(R.string.sp__amount_declined),
        POST_PROCESSING_FAILED(R.string.sp__post_processing_error),
        /**
         * Shares the incorrect-PIN string with SpPinEntryException's INCORRECT.
         */
        INCORRECT_PIN(R.string.sp__incorrect_pin);


        @StringRes
        public final int stringResId;

        Reason(@StringRes int stringResId) {
            this.stringResId = stringResId;
        }
    }
}
