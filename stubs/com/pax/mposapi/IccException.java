// Stand-in for the PAX mPOS SDK's IccException (the SDK is not on Maven Central).
package com.pax.mposapi;

public class IccException extends Exception {

    public final int exceptionCode;

    public IccException(int exceptionCode) {
        super("IccException " + exceptionCode);
        this.exceptionCode = exceptionCode;
    }
}
