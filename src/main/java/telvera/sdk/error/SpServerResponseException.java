/*
 * Carries a server-side failure with a message given by the caller and an optional cause; it has
 * no Reason and needs no Context.
 */
package telvera.sdk.error;

import com.telvera.sdk.core.error.SpException;

public class SpServerResponseException extends SpException {
    public SpServerResponseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SpServerResponseException(String detailMessage) {
        super(detailMessage);
    }
}
