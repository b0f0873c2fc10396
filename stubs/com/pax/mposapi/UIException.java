// Stand-in for the PAX mPOS SDK's UIException (the SDK is not on Maven Central).
package com.pax.mposapi;

public class UIException extends Exception {

    public final int exceptionCode;

    public UIException(int exceptionCode) {
        super("UIException " + exceptionCode);
        this.exceptionCode = exceptionCode;
    }
}
