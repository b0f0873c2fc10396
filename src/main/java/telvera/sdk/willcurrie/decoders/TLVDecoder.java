/*
 * Parses a hex BER-TLV string into a flat list of DecodedData, in the order the elements appear.
 * decode strips whitespace once, then read walks each element's tag bytes, length bytes and value.
 * For each element, read asks the DecodeSession for a decoder by the tag's hex text and records
 * both the raw and the shown value. Constructed values are read again recursively, so a parent
 * always comes just before its children.
 */
package telvera.sdk.willcurrie.decoders;

import java.util.ArrayList;
import java.util.List;

import telvera.sdk.willcurrie.DecodedData;
import telvera.sdk.willcurrie.tlv.Tag;

/**
 * Reads a hex BER-TLV buffer into its elements, a constructed element followed by its children.
 */
public class TLVDecoder {

    /**
     * @throws IllegalArgumentException when the buffer is not well-formed TLV
     */
    public List<DecodedData> decode(String hex, int startIndex, DecodeSession session) {
        List<DecodedData> result = new ArrayList<>();
        // Removing whitespace lets spaced dumps such as "5A 08 ..." parse. startIndex counts hex
        // characters in the stripped string, two per byte, not bytes.
        read(hex.replaceAll("\\s", ""), startIndex, session, result);
        return result;
    }

    private void read(String hex, int index, DecodeSession session, List<DecodedData> out) {
        while (index < hex.length()) {
            int tagStart = index;
            int first = readByte(hex, index);
            index += 2;
            // When the first byte's low five bits are all set, the tag continues, and each further
            // byte with bit 8 set means yet another follows. For 9F12: 0x9F & 0x1F is 0x1F, then
            // 0x12 has bit 8 clear, so the tag is two bytes long.
            if ((first & 0x1F) == 0x1F) {
                int next;
                do {
                    next = readByte(hex, index);
                    index += 2;
                } while ((next & 0x80) != 0);
            }
            Tag tag = new Tag(toBytes(hex.substring(tagStart, index)));
            int length = readByte(hex, index);
            index += 2;
            // For long-form lengths, the low seven bits give the count of length bytes that
            // follow, read big-endian. For example, 81 C8 gives count 1 and length 200.
            if (length > 0x80) {
                int count = length & 0x7F;
                length = 0;
                for (int i = 0; i < count; i++, index += 2) {
                    length = (length << 8) | readByte(hex, index);
                }
            }
            // end is measured in hex characters, so a length of 8 bytes spans 16 characters.
            int end = index + length * 2;
            if (end > hex.length()) {
                throw new IllegalArgumentException("Value of " + tag + " runs past the buffer end.");
            }
            String value = hex.substring(index, end);
            Decoder decoder = session.decoderFor(tag.toString());
            out.add(new DecodedData(tag, value, decoder != null ? decoder.decode(value) : value));
            // The child walk works on the value substring from index 0 and appends to the same
            // list, after the parent was added.
            if (tag.isConstructed()) {
                read(value, 0, session, out);
            }
            index = end;
        }
    }

    /**
     * A buffer cut inside a tag or length fails here with IllegalArgumentException rather than a
     * substring error. A non-hex pair makes parseInt throw NumberFormatException, which is also an
     * IllegalArgumentException.
     */
    private static int readByte(String hex, int index) {
        if (index + 2 > hex.length()) {
            throw new IllegalArgumentException("TLV buffer ends inside an element.");
        }
        return Integer.parseInt(hex.substring(index, index + 2), 16);
    }

    private static byte[] toBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) readByte(hex, i * 2);
        }
        return bytes;
    }
}
