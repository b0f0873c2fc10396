/*
 * Signals an expired session; SpExceptionUtil.wrap creates it for UnAuthorizedException.
 */
package telvera.sdk.error;

import com.telvera.sdk.core.error.SpException;

public class SpSessionException extends SpException {

    public SpSessionException(String detailMessage) {
        super(detailMessage);
    }
}
