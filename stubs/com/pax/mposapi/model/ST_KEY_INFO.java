// Stand-in for the PAX mPOS SDK's key description (the SDK is not on Maven Central).
package com.pax.mposapi.model;

public class ST_KEY_INFO {
    public byte ucSrcKeyType;
    public byte ucSrcKeyIdx;
    public byte ucDstKeyType;
    public byte ucDstKeyIdx;
    public byte iDstKeyLen;
    public final byte[] aucDstKeyValue = new byte[24];
}
