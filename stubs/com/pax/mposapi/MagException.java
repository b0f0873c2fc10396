// Stand-in for the PAX mPOS SDK's MagException (the SDK is not on Maven Central).
package com.pax.mposapi;

public class MagException extends Exception {

    public final int exceptionCode;

    public MagException(int exceptionCode) {
        super("MagException " + exceptionCode);
        this.exceptionCode = exceptionCode;
    }
}
