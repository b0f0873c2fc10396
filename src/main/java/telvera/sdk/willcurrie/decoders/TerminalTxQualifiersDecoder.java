/*
 * Builds a table of 24 strings from stringData and passes it with the constant 8 to the
 * FixedLengthDecoder constructor, rebuilding the table on each construction. Each string comes
 * from one decodeString call. The first character is base plus 48, and each later character is the
 * previous value minus the next table byte minus a further 2.
 */
package telvera.sdk.willcurrie.decoders;

public class TerminalTxQualifiersDecoder extends FixedLengthDecoder {

    /**
     * Step bytes for decodeString, also read directly by createMappings as starts, lengths and
     * bases.
     */
    private static final byte[] stringData = {61, -97, -72, -39, -2, -4, 0, -2, -2, -2, -2, -36, 11, -9, -5, 5, 67, -70, -3,
            -19, 11, 4, -4, 67, -72, -17, 5, 9, -19, 9, -8, -1, 11, -13, 1, -13, -7, 87, -85, -4, 3, -2, -1, -5, -4, 13,
            -1, 0, -2, -2, -2, -2, -2, -2, -6, 2, -2, -2, -2, -2, -2, -2, -6, 2, -2, -2, -2, -2, -8, 13, 34, -85, -4, 3,
            -2, -1, -5, -4, 13, -1, -25, -2, -8, 1, -7, 7, 67, -70, 1, -21, 17, 63, -67, -22, -1, 10, 70, -72, -11, -5,
            80, -81, -1, 0, 1, -7, 7, 67, -86, 0, 15, -15, -7, 16, -4, -19, 9, -8, -1, -7, 81, -85, -4, 3, -2, -1, -5,
            -4, 13, -1, -2, -2, -2, -10, 6, -2, -2, -46, -1, -8, 17, -4, -19, 82, -69, -7, -3, -9, 78, -81, 7, -2, -8,
            1, -7, 7, 67, -82, 5, -7, 76, -85, -4, 3, -2, -1, -5, -4, 13, -1, -10, 6, -2, -2, -2, -2, -2, -1, -2, -2,
            -2, -2, -2, -2, -33, 0, 1, -7, 7, 67, -50, 5, -7, 44, -85, -4, 3, -2, -1, -5, -4, 13, -1, -21, 7, 43, -84,
            11, -14, -6, 10, -11, 11, -1, -4, 0, -2, -2, -2, -2, -2, -44, -2, -4, 14, -15, 80, -87, 3, 10, 1, -21, 13,
            67, -82, -4, 1, 10, -4, -16, -2, 8, -7, 5, 69, -85, -4, 3, -2, -1, -5, -4, 13, -1, -2, -10, 6, -2, -2, -2,
            -2, -2, -2, -2, -6, 2, -2, -2, -10, -11, 52, -69, -14, -1, -8, 17, -4, -19, 82, -69, -7, -3, -9, 78, -85,
            -4, 3, -2, -1, -5, -4, 13, -1, -3, -1, -2, -2, -2, -2, -2, -33, 0, 1, -7, 7, 67, -69, -17, -9, 7, -6, 3, 6,
            -13, 15, -14, 75, -84, 11, -14, -6, 10, -11, 11, -1, -24, 0, -9, 11, -21, -3, 1, 11, 67, -85, -4, 3, -2, -1,
            -5, -4, 13, -1, 25, 1, 13, -1, 33, -85, -4, 3, -2, -1, -5, -4, 13, -1, 6, -2, -2, -2, -2, -2, -2, -25, -2,
            -8, 1, -7, 7, 67, -81, -1, 0, -15, 87, -84, 11, 2, -5, -3, -15};
    /**
     * Private and never reassigned here, so expressions built from it are fixed: offset & 0x5f is
     * 18, offset >>> 2 is 12, offset | 0xc8 is 250 and offset | 0x4c is 126.
     */
    private static int offset = 50;

    public TerminalTxQualifiersDecoder() {
        super(8, createMappings());
    }

    /** Decodes the strings handed to the superclass. */
    private static String[] createMappings() {
        // Every slot is filled, and the value passed as length is always the string's size minus
        // eight.
        String[] mappings = new String[24];
        // Arguments run start, length, base, and a byte given as the base is widened to short with
        // its sign kept.
        mappings[0] = decodeString(353, (byte) stringData[6], (byte) stringData[241]);
        short start1 = (short) (stringData[91] + 1);
        byte length1 = (byte) stringData[15];
        // The base is length1 with bits 0x18 set, so it is at least 24 whenever length1 is
        // non-negative.
        mappings[1] = decodeString(start1, length1, (byte) (length1 | 0x18));
        mappings[2] = decodeString((short) stringData[205], (byte) stringData[6], (byte) stringData[55]);
        mappings[3] = decodeString(339, (byte) stringData[85], (short) 65);
        mappings[4] = decodeString(173, (byte) stringData[6], (byte) stringData[34]);
        mappings[5] = decodeString(264, (byte) (offset & 0x5f), (byte) -stringData[89]);
        byte length6 = (byte) stringData[6];
        mappings[6] = decodeString(166, length6, (byte) length6);
        byte length7 = (byte) stringData[12];
        mappings[7] = decodeString(360, length7, (byte) (length7 | 0x14));
        // start8 is offset itself, so this string is read beginning at index 50 + 4.
        short start8 = (short) offset;
        byte length8 = (byte) stringData[6];
        mappings[8] = decodeString(start8, length8, (byte) length8);
        byte length9 = (byte) (offset >>> 2);
        // length9 is 12 and 12 | 0x13 is 31, so the base is 31 and the string has 20 characters.
        mappings[9] = decodeString(180, length9, (byte) (length9 | 0x13));
        byte length10 = (byte) stringData[6];
        mappings[10] = decodeString(210, length10, (byte) length10);
        mappings[11] = decodeString(321, (byte) stringData[12], (byte) (stringData[70] + 1));
        byte length12 = (byte) stringData[6];
        mappings[12] = decodeString(289, length12, (byte) length12);
        mappings[13] = decodeString((short) stringData[160], (byte) stringData[205], (short) 31);
        short start14 = (short) (offset | 0xc8);
        byte length14 = (byte) stringData[6];
        mappings[14] = decodeString(start14, length14, (byte) length14);
        byte length15 = (byte) (offset & 0x5f);
        mappings[15] = decodeString(296, length15, (byte) (length15 | 0xd));
        byte length16 = (byte) stringData[6];
        mappings[16] = decodeString(57, length16, (byte) length16);
        mappings[17] = decodeString(199, (byte) stringData[21], (byte) -stringData[19]);
        short start18 = (short) stringData[6];
        // One table entry supplies the start, the length and the base at once, so editing
        // stringData[6] changes all three here, as well as the many lengths taken from it above.
        byte length18 = (byte) start18;
        mappings[18] = decodeString(start18, length18, (byte) length18);
        mappings[19] = decodeString(133, (byte) (stringData[343] + 1), (byte) -stringData[19]);
        short start20 = (short) (offset | 0x4c);
        byte length20 = (byte) stringData[6];
        mappings[20] = decodeString(start20, length20, (byte) length20);
        mappings[21] = decodeString(217, (byte) (stringData[343] + 1), (byte) stringData[343]);
        byte length22 = (byte) stringData[6];
        mappings[22] = decodeString(257, length22, (byte) length22);
        // Length and base are both 29, so this string has 37 characters.
        mappings[23] = decodeString((short) stringData[85], (byte) 29, (short) 29);
        return mappings;
    }

    /** Builds a string whose characters are running differences of stringData starting after the given index. */
    private static String decodeString(int start, byte length, short base) {
        // Size is length plus eight, so length must be at least -7 for out to hold the first byte.
        int size = length + 8;
        byte[] data = stringData;
        byte[] out = new byte[size];
        int value = base + 48;
        // dataIndex advances only after use, so the first byte read is stringData[start + 4]. size
        // - 1 bytes are read, up to stringData[start + length + 10], and that index must stay
        // inside the array.
        int dataIndex = start + 4;
        int pos = 0;
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            // Returning as soon as out[size - 1] is filled keeps the loop from reading past the
            // last byte it needs. new String(out, 0) maps each byte to a char from 0 to 255, and
            // intern shares equal results.
            if (next == size) {
                return new String(out, 0).intern();
            }
            // Each step subtracts the table byte and then 2, so a previous value of 100 with a
            // byte of -5 gives 100 + 5 - 2 = 103. The int may leave the 0–255 range, but only its
            // low eight bits are stored.
            int difference = value - data[dataIndex];
            dataIndex++;
            value = difference - 2;
            pos = next;
        }
    }
}
