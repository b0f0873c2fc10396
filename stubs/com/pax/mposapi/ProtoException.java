// Stand-in for the PAX mPOS SDK's ProtoException (the SDK is not on Maven Central).
package com.pax.mposapi;

public class ProtoException extends Exception {

    public final int exceptionCode;

    public ProtoException(int exceptionCode) {
        super("ProtoException " + exceptionCode);
        this.exceptionCode = exceptionCode;
    }
}
