package telvera.sdk.willcurrie.tlv;

import java.util.Arrays;

/**
 * A BER-TLV tag, shown as upper-case hex ("5A", "9F12").
 */
public class Tag {

    private final byte[] bytes;

    public Tag(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    /**
     * Whether the value holds further TLV elements (bit 6 of the first byte).
     */
    public boolean isConstructed() {
        return (bytes[0] & 0x20) != 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Tag && Arrays.equals(bytes, ((Tag) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
