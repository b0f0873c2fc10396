// Stand-in for the PAX mPOS SDK's PedException (the SDK is not on Maven Central).
package com.pax.mposapi;

public class PedException extends Exception {

    public final int exceptionCode;

    public PedException(int exceptionCode) {
        super("PedException " + exceptionCode);
        this.exceptionCode = exceptionCode;
    }
}
