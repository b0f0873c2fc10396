package com.telvera.sdk.ota.error;

/**
 * Represents error raising from device driver. The
 * specific device would define the
 * various types of SpDeviceException.
 */
public class SpOtaDeviceException extends SpOtaException {

    /**
     * SpOtaDeviceException
     * @param detailMessage the detail message for this exception.
     * @param throwable the cause. (A null value is permitted, and indicates
     *    that the cause is nonexistent or unknown.)
     */
    public SpOtaDeviceException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
