// Stand-in for the PAX mPOS SDK's CommonException (the SDK is not on Maven Central).
package com.pax.mposapi;

public class CommonException extends Exception {

    public final int exceptionCode;

    public CommonException(int exceptionCode) {
        super("CommonException " + exceptionCode);
        this.exceptionCode = exceptionCode;
    }
}
