// Stand-in for the PAX mPOS SDK's key check value description (the SDK is not on Maven Central).
package com.pax.mposapi.model;

public class ST_KCV_INFO {
    public byte iCheckMode;
    public final byte[] aucCheckBuf = new byte[128];
}
