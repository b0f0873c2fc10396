package com.telvera.sdk.ota.error;

import com.telvera.sdk.core.error.SpException;

/**
 * Base class of all exceptions thrown in this library. This class itself will be used
 * for other uncategorized exceptions.
 */
public class SpOtaException extends SpException {

    /**
     * Wraps this throwable into a new {@link SpOtaException}.
     * @param throwable the original {@link Throwable}.
     * @return a {@link SpOtaException} containing the given
     * {@link Throwable} as its cause.
     */
    public static SpOtaException wrap(Throwable throwable) {
        return new SpOtaException("", throwable);
    }

    SpOtaException(String detailMessage) {
        super(detailMessage);
    }

    SpOtaException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
