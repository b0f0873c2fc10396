package telvera.sdk.willcurrie;

import telvera.sdk.willcurrie.tlv.Tag;

/**
 * One element read from a TLV buffer: its tag, its raw hex value and that value made readable.
 */
public class DecodedData {

    private final Tag tag;
    private final String rawData;
    private final String decodedData;

    public DecodedData(Tag tag, String rawData, String decodedData) {
        this.tag = tag;
        this.rawData = rawData;
        this.decodedData = decodedData;
    }

    public Tag getTag() {
        return tag;
    }

    public String getRawData() {
        return rawData;
    }

    public String getDecodedData() {
        return decodedData;
    }

    @Override
    public String toString() {
        return tag + "=" + rawData;
    }
}
