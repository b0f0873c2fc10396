// Stand-in for the PAX mPOS SDK's BaseSystemException (the SDK is not on Maven Central).
package com.pax.mposapi;

public class BaseSystemException extends Exception {

    public final int exceptionCode;

    public BaseSystemException(int exceptionCode) {
        super("BaseSystemException " + exceptionCode);
        this.exceptionCode = exceptionCode;
    }
}
