/*
 * Reports a network or server communication failure as an SpException. It holds a Reason and may
 * keep the underlying error as its cause. SpExceptionUtil.wrap builds it for unreachable servers,
 * JSON parsing errors and other IO errors.
 */
package telvera.sdk.error;

import android.content.Context;
import android.support.annotation.StringRes;

import com.telvera.sdk.core.error.SpException;

import telvera.sdk.R;

public class SpNetworkException extends SpException {
    private final Reason mReason;

    public SpNetworkException(Context context, Reason reason) {
        // Passes a null cause, for cases with no underlying error; wrap always passes the original
        // error instead.
        this(context, reason, null);
    }

    public SpNetworkException(Context context, Reason reason, Throwable throwable) {
        super(context.getString(reason.stringResId), throwable);
        mReason = reason;
    }

    public Reason getReason() {
        return mReason;
    }

    public enum Reason {
        SERVER_UNAVAILABLE(R.string.sp__server_unavailable),
        NETWORK(R.string.sp__network_error),
        JSON_PROCESSING_ERROR(R.string.sp__json_conversion_error),
        /**
         * wrap never produces this reason, because it maps UnAuthorizedException to
         * SpSessionException.
         */
        UNAUTHORIZED(R.string.sp__unauthorized);

        @StringRes
        public final int stringResId;

        Reason(@StringRes int stringResId) {
            this.stringResId = stringResId;
        }
    }
}
