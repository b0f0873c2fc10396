package com.telvera.sdk.core.error;

/**
 * Base of every error the SDKs report to their callbacks. Unchecked: VersionHandler throws its
 * subclasses from methods without a throws clause.
 */
public class SpException extends RuntimeException {

    public SpException(String detailMessage) {
        super(detailMessage);
    }

    public SpException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
