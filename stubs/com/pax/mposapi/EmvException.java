// Stand-in for the PAX mPOS SDK's EmvException (the SDK is not on Maven Central).
package com.pax.mposapi;

public class EmvException extends Exception {

    public final int exceptionCode;

    public EmvException(int exceptionCode) {
        super("EmvException " + exceptionCode);
        this.exceptionCode = exceptionCode;
    }
}
