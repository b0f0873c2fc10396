// Stand-in for the PAX mPOS SDK's KeyboardException (the SDK is not on Maven Central).
package com.pax.mposapi;

public class KeyboardException extends Exception {

    public final int exceptionCode;

    public KeyboardException(int exceptionCode) {
        super("KeyboardException " + exceptionCode);
        this.exceptionCode = exceptionCode;
    }
}
