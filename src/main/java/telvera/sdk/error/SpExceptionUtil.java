/*
 * Turns any throwable into an SDK exception after logging it. The type of the error picks the
 * result: a session exception, a network exception with a fitting reason, or a generic
 * SpException. The branches are tested in order and the first match wins.
 */
package telvera.sdk.error;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.telvera.sdk.core.error.SpException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import telvera.sdk.R;
import telvera.sdk.log.SpLogger;
import telvera.sdk.network.ServerUnreachableException;
import telvera.sdk.network.UnAuthorizedException;

public class SpExceptionUtil {

    public static SpException wrap(Throwable error, Context context) {
        SpLogger.e(error, "wrapping.");

        if (error instanceof UnAuthorizedException) {
            // Session expiry keeps only the localized message; the original error is not passed on
            // as the cause.
            return new SpSessionException(context.getString(R.string.sp__session_expired));
        } else if (error instanceof ServerUnreachableException || error instanceof ConnectException || error instanceof UnknownHostException) {
            return new SpNetworkException(context, SpNetworkException.Reason.SERVER_UNAVAILABLE, error);
        } else if (error instanceof JsonParseException) {
            return new SpNetworkException(context, SpNetworkException.Reason.JSON_PROCESSING_ERROR, error);
        } else if (error instanceof IOException) {
            return new SpNetworkException(context, SpNetworkException.Reason.NETWORK, error);
        } else {
            // This fallback message is a fixed English string, not a localized resource.
            return new SpException("Unexpected error occurred.", error);
        }
    }
}
