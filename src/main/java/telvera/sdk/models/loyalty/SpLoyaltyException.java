/*
 * Loyalty-specific SpServerResponseException; the Throwable constructor reuses the cause's message
 * as its own and requires a non-null cause.
 */
package telvera.sdk.models.loyalty;

import android.support.annotation.NonNull;

import telvera.sdk.error.SpServerResponseException;

public class SpLoyaltyException extends SpServerResponseException {
    public SpLoyaltyException(String message) {
        super(message);
    }

    public SpLoyaltyException(@NonNull Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
