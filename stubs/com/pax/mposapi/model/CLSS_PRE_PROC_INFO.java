// Stand-in for the PAX mPOS SDK's contactless pre-processing block (the SDK is not on Maven
// Central): its fields are not known here, so it carries its serialised bytes as they are.
package com.pax.mposapi.model;

public class CLSS_PRE_PROC_INFO {

    private byte[] serialised = new byte[0];

    public byte[] serialToBuffer() {
        return serialised.clone();
    }

    public void serialFromBuffer(byte[] buffer) {
        serialised = buffer.clone();
    }
}
