package com.telvera.sdk.ota.error;

/**
 * SpOtaDeviceConnectionException will be thrown when the connection is interrupted.
 */
public class SpOtaDeviceConnectionException extends SpOtaException{

    /**
     * SpOtaDeviceConnectionException
     * @param detailMessage the detail message for this exception.
     */
    public SpOtaDeviceConnectionException(String detailMessage) {
        super(detailMessage);
    }
}
