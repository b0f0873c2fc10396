/*
 * Sets up a decoder by building a table of 52 strings from the byte array stringData and passing
 * it, together with the constant 10, to the FixedLengthDecoder constructor. createMappings fills
 * each slot with one decodeString call. Each call's start index, first value and length come from
 * literals, from stringData entries, or from small arithmetic on offset. decodeString walks
 * stringData from the start index, adds each byte to a running value and stores the low eight bits
 * of every step. The table is rebuilt on every construction, and interning makes equal results
 * share one instance.
 */
package telvera.sdk.willcurrie.decoders;

public class TVRDecoder extends FixedLengthDecoder {

    /**
     * Step bytes for decodeString: a string's first character comes from its base, and each later
     * character adds one entry here, so an entry is a step between characters rather than a
     * character. createMappings also reads entries directly as starts, bases and lengths, so
     * editing one entry can change several strings.
     */
    private static final byte[] stringData = {77, 19, 48, -40, 51, -8, -7, 9, -13, -1, -68, 65, 15, 0, -4, -3, -6, -2, 19, -11,
            6, -1, -8, 0, 0, 0, 0, 0, 0, 0, 0, 23, 0, 6, -3, 5, -9, -69, 68, -3, 19, -19, -65, 65, 20, -1, -12, -3, 9,
            6, -11, -6, -2, 19, -11, 6, -1, -78, 87, -22, 18, -83, 78, 1, 5, -84, 80, -11, 13, -12, 9, 3, -5, -8, -1, 0,
            0, 0, 0, 0, 2, -2, 0, 0, 35, 8, -18, 13, -82, 67, 12, -1, 5, -14, -2, 18, -1, -11, 13, -17, -69, 79, -9, 0,
            6, -3, 5, -9, -69, 76, -3, 4, -4, 11, -84, 69, 19, -21, 2, 0, -1, 1, -1, 30, -17, 13, 5, -18, 2, 17, -11, 6,
            -1, -78, 83, -14, 7, -7, -2, 17, -15, -1, -68, 82, -17, 13, -10, 11, -2, -1, 13, -89, 70, 9, 3, -82, 79, -1,
            -2, -3, 5, -9, -69, 80, 2, -3, -12, 2, 14, 0, -10, 5, -7, 30, 17, -14, 4, 7, -3, -8, 1, 13, -82, 86, -17,
            13, -9, -3, 3, -6, -2, 19, -11, 6, -1, -78, 87, -22, 18, -83, 78, 1, 5, -84, 83, 2, -18, 0, 2, 14, 0, -13,
            15, -9, 25, 4, -13, -2, 12, -8, 7, -5, 10, -14, -1, -68, 35, 19, -9, 0, 0, 0, 0, 0, 0, 0, 8, -8, 0, 0, 0, 0,
            0, 8, -8, 0, 0, 0, 1, -1, 0, 0, 0, 0, 0, 0, 30, -17, 13, 5, -18, 2, 17, -11, 6, -1, -78, 69, 19, -21, 2, 0,
            -1, 15, -83, 70, 6, 3, 0, 3, -82, 76, -3, 4, -4, 11, -7, 5, -46, 84, -2, 7, -89, 76, -3, 4, -4, 11, -84, 69,
            19, -21, 2, 0, -1, 1, -1, 24, 13, -15, 5, -7, 13, 6, -84, 70, 9, 3, -15, 2, -1, -68, 84, -2, -17, 13, 5,
            -18, 2, 17, -11, 6, -1, -78, 79, -1, -2, -3, 5, -9, 0, 0, 0, 0, 0, 0, 0, 2, -2, 0, 0, 0, 0, 0, 0, 8, -8, 0,
            0, 0, 0, 0, 0, 0, 0, 1, -1, 0, 0, 0, 8, -8, 0, 0, 0, 0, -15, -3, -33, 70, -5, 8, 3, -7, -1, 0, 0, 0, 1, -1,
            0, 0, 0, 0, 8, -8, 0, 0, 0, 0, 0, 0, 0, 33, 1, -5, 20, -9, 8, -84, 52, -16, 11, -3, -44, 85, -2, -14, -1,
            -6, 0, -35, 68, -3, 19, -19, -65, 77, -4, 10, 0, -10, 5, -7, 19, 12, 4, -16, 14, 1, -15, -1, -68, 83, -14,
            13, 4, -13, -6, 2, -69, 78, 1, 5, -84, 65, 11, 0, 3, 8, -18, -1, -68, 70, 9, 3, -82, 67, -2, 17, -14, -68,
            80, 2, -3, -11, 17, -18, 17, -6, 0, -35, 65, 13, -10, -68, 84, -15, 13, -5, -4, 5, -13, 11, -76, 72, -7, 21,
            -17, -69, 68, 5, -3, 0, -1, 13, -13, 9, 6, -84, 65, 15, 0, -4, -3, -6, -2, 19, -11, 6, -1, -78, 86, -17, 13,
            1, -10, 6, -1, 5, 0, 0, 0, 0, 4, -4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, -4, 16, 15, -9, 7, 4, -84, 80, 2, -3,
            -12, 2, 14, 0, -10, 5, -7, -71, 70, -5, 8, 3, -7, -1, -68, 65, 5, 14, -15, 13, -82, 70, 3, 5, -13, 11, -76,
            39, -2, 9, -9, 13, -17, 19, -15, -37, 33, 2, 0, 0, 0, 0, 0, 1, -1, 0, 0, 0, 0, 0, 4, -4, 0, 0, 0, 0, -2, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, -8, 0, 0, 0, 0, 0, 0, 2, -2, 0, 0, 0, 0, 27, 0, -11, 13, -82, 67, 12,
            -1, 5, -14, -2, 18, -1, -11, 13, -17, -69, 79, -9, 0, 6, -3, 5, -9, -69, 76, -3, 4, -4, 11, -84, 69, 19,
            -21, 2, 0, -1, 1, -1, 47, 0, -4, -3, -6, -2, 19, -11, 6, -1, -78, 78, 1, 5, -84, 89, -20, 15, -84, 69, 1, 0,
            -1, -2, 17, -11, 13, -17, 0, -3, -33, 70, -5, 8, 3, -7, -1, 0, 8, -8, 0, 0, 0, 0, 0, 0, 0, 4, -4, 0, 0, 0,
            0, 0, 0, -7, 5, -46, 69, 9, 6, -2, 7, -89, 82, -13, 12, 4, -12, 9, -13, -1, -68, 65, 13, -10, -68, 48, -7,
            5, -46, 80, -15, 3, -68, 78, 1, 5, -84, 80, 2, -13, 14, -14, 9, 6, -84, 79, 3, -82, 78, 1, 5, -84, 87, -8,
            3, -7, -2, 5, -7, -7, 5, -46, 69, 9, 6, -2, 7, -89, 82, -13, 12, 4, -12, 9, -13, -1, -56, -12, 48, -7, 5,
            -46, 80, -15, 3, -68, 80, 2, -13, 14, -14, 9, 6, -72, -12, 66, 19, -1, -84, 48, -7, 5, -46, 87, -22, 18,
            -83, 78, 1, 5, -84, 69, 9, 6, -15, 13, -13, -1, 1, -3, -33, 70, -5, 8, 3, -7, -1, 4, -4, 0, 0, 0, 0, 0, 0,
            0, -4, 0, 0, 0, 0, 0, 0, 0, 0, 23, 18, -87, 67, -2, 17, -14, 30, 17, -14, -68, 65, 15, 0, -11, -4, 17, 1,
            -83, 79, -1, -78, 84, -15, 13, -5, -4, 5, -13, 11, -76, 69, 19, -21, 2, 11, 4, -11, 6, -1, -78, 70, 3, 3,
            -7, 0, 0, 8, -8, 0, 0, 0, 0, 0, 0, 2, -2, 0, 0, 0, 0, 0, 0, 31, -2, -3, 5, -9, -69, 48, -7, 5, -46, 69, 9,
            6, -15, 13, -13, -1, 0, 0, 0, 0, 0, 4, -4, 0, 0, -1, 0, 0, 0, 0, 0, 0, 0, 0, 16, 15, -9, 7, 4, -84, 80, 2,
            -3, -12, 2, 14, 0, -10, 5, -7, -71, 70, -5, 8, 3, -7, -1, -68, 66, 3, 1, 9, 3, -13, -69, 70, 3, 5, -13, 11,
            -76, 39, -2, 9, -9, 13, -17, 19, -15, -37, 33, 2, 42, 0, 2, -16, 13, -82, 65, 20, -1, -12, -3, 9, 6, -11,
            -6, -2, 19, -11, 6, -1, -78, 70, -5, 8, 3, -7, -1};
    /**
     * Private and never reassigned in this class, so it stays 130 and every shift or OR built from
     * it in createMappings is a fixed number.
     */
    private static int offset = 130;

    public TVRDecoder() {
        // createMappings is a static call in the argument list, so it runs before the superclass
        // constructor and cannot rely on instance state.
        super(10, createMappings());
    }

    /** Decodes the strings handed to the superclass. */
    private static String[] createMappings() {
        // Slot i receives the string from the i-th call below, and all 52 slots are assigned, so
        // none is left null.
        String[] mappings = new String[52];
        mappings[0] = decodeString((short) stringData[129], (byte) stringData[85], (byte) stringData[80]);
        // Sums and negations such as stringData[640] - 1 are computed as int and then cast back,
        // so a result outside the byte range wraps to its low eight bits.
        mappings[1] = decodeString((short) (stringData[640] - 1), (byte) stringData[939], (byte) -stringData[592]);
        mappings[2] = decodeString((short) 862, (byte) stringData[111], (byte) stringData[80]);
        mappings[3] = decodeString((short) 371, (byte) stringData[84], (byte) stringData[80]);
        byte baseAndLength = (byte) stringData[80];
        // One byte serves as both the first value and the length, so the string has that many
        // characters plus eight.
        mappings[4] = decodeString((short) 608, baseAndLength, (byte) baseAndLength);
        // 130 | 0x11c combines the bits 0x082 and 0x11c into 0x19e, so the start index is 414.
        mappings[5] = decodeString((short) (offset | 0x11c), (byte) stringData[214], (byte) stringData[85]);
        mappings[6] = decodeString((short) 960, (byte) stringData[63], (byte) stringData[80]);
        mappings[7] = decodeString((short) 878, (byte) stringData[1], (byte) stringData[939]);
        mappings[8] = decodeString((short) 389, (byte) stringData[13], (byte) stringData[80]);
        mappings[9] = decodeString((short) (offset | 0x23c), (byte) stringData[44], (byte) stringData[80]);
        mappings[10] = decodeString((short) 853, (byte) stringData[13], (byte) stringData[80]);
        mappings[11] = decodeString((short) 844, (byte) stringData[1], (byte) stringData[80]);
        mappings[12] = decodeString((short) (offset | 0x245), (byte) stringData[13], (byte) stringData[80]);
        mappings[13] = decodeString((short) (offset | 0x158), (byte) stringData[214], (byte) -stringData[414]);
        mappings[14] = decodeString((short) 720, (byte) stringData[13], (byte) stringData[80]);
        mappings[15] = decodeString((short) stringData[9], (byte) stringData[497], (byte) stringData[113]);
        mappings[16] = decodeString((short) 925, (byte) stringData[13], (byte) stringData[80]);
        mappings[17] = decodeString((short) (offset | 0x220), (byte) stringData[129], (byte) stringData[497]);
        mappings[18] = decodeString((short) (offset | 0x70), (byte) stringData[13], (byte) stringData[80]);
        byte base19 = (byte) (stringData[84] - 1);
        // base19 + 4 is computed as int and cast back to byte, so the length is four more than the
        // base unless the byte wraps.
        mappings[19] = decodeString((short) 429, base19, (byte) (base19 + 4));
        mappings[20] = decodeString((short) 916, (byte) stringData[13], (byte) stringData[80]);
        mappings[21] = decodeString((short) 871, (byte) stringData[123], (byte) stringData[13]);
        mappings[22] = decodeString((short) 362, (byte) stringData[13], (byte) stringData[80]);
        mappings[23] = decodeString((short) 168, (byte) stringData[1], (byte) (stringData[84] - 1));
        mappings[24] = decodeString((short) 599, (byte) stringData[13], (byte) stringData[80]);
        mappings[25] = decodeString((short) 209, (byte) -stringData[592], (byte) stringData[85]);
        mappings[26] = decodeString((short) 626, (byte) stringData[13], (byte) stringData[80]);
        // offset >>> 2 shifts 130 right by two bits, so the base is 32.
        mappings[27] = decodeString((short) 281, (byte) (offset >>> 2), (byte) stringData[168]);
        mappings[28] = decodeString((short) 380, (byte) stringData[13], (byte) stringData[80]);
        byte base29 = (byte) (offset >>> 2);
        // base29 | 0x11 is 32 | 17, so the length is 49 and the string has 57 characters.
        mappings[29] = decodeString((short) 729, base29, (byte) (base29 | 0x11));
        mappings[30] = decodeString((short) 617, (byte) stringData[13], (byte) stringData[80]);
        mappings[31] = decodeString((short) 785, (byte) (offset >>> 2), (byte) stringData[410]);
        mappings[32] = decodeString((short) 525, (byte) stringData[13], (byte) stringData[80]);
        mappings[33] = decodeString((short) (offset | 0x324), (byte) stringData[939], (byte) stringData[222]);
        mappings[34] = decodeString((short) 233, (byte) stringData[13], (byte) stringData[80]);
        mappings[35] = decodeString((short) (offset | 0x79), (byte) (stringData[84] + 1), (byte) stringData[31]);
        mappings[36] = decodeString((short) (offset | 0x335), (byte) stringData[13], (byte) stringData[80]);
        // The start index is itself read from stringData, so changing that entry moves where this
        // string is read from, and it also changes the byte that entry supplies to other strings.
        short start37 = (short) stringData[101];
        byte base37 = (byte) (stringData[640] + 1);
        mappings[37] = decodeString(start37, base37, (byte) (base37 + 4));
        mappings[38] = decodeString((short) stringData[152], (byte) stringData[13], (byte) stringData[80]);
        byte base39 = (byte) -stringData[592];
        mappings[39] = decodeString((short) 635, base39, (byte) (base39 - 5));
        mappings[40] = decodeString((short) 590, (byte) stringData[13], (byte) stringData[80]);
        // The base here is a short literal, which matches the parameter type directly, rather than
        // a widened table byte.
        mappings[41] = decodeString((short) 118, (short) 36, (byte) (stringData[1022] + 1));
        mappings[42] = decodeString((short) 344, (byte) stringData[13], (byte) stringData[80]);
        byte base43 = (byte) (stringData[123] - 1);
        mappings[43] = decodeString((short) 302, base43, (byte) (base43 - 3));
        mappings[44] = decodeString((short) 224, (byte) stringData[13], (byte) stringData[80]);
        mappings[45] = decodeString((short) (offset | 0x10c), (byte) stringData[44], (byte) stringData[7]);
        mappings[46] = decodeString((short) 534, (byte) stringData[13], (byte) stringData[80]);
        mappings[47] = decodeString((short) 1017, (byte) stringData[214], (byte) stringData[44]);
        mappings[48] = decodeString((short) 335, (byte) stringData[13], (byte) stringData[80]);
        mappings[49] = decodeString((short) 969, (byte) stringData[84], (byte) (stringData[1022] - 1));
        mappings[50] = decodeString((short) 353, (byte) stringData[13], (byte) stringData[80]);
        mappings[51] = decodeString((short) 543, (byte) stringData[84], (byte) -stringData[3]);
        return mappings;
    }

    /** Builds a string whose characters are running sums of stringData starting after the given index. */
    private static String decodeString(short start, short base, int length) {
        // The result always has eight characters more than length, so length must be at least -7.
        // With -8 the store into out[0] fails, and anything smaller is a negative array size.
        int size = length + 8;
        byte[] data = stringData;
        // The first stored value is base plus 48, so a base of 2 gives 50.
        int value = base + 48;
        int pos = -1;
        // dataIndex is incremented before its first use, so the first byte added is
        // stringData[start + 5]. size - 1 bytes are read, up to stringData[start + length + 11],
        // and that index must lie inside the array.
        int dataIndex = start + 4;
        byte[] out = new byte[size];
        int last = size - 1;
        while (true) {
            dataIndex++;
            pos++;
            // Only the low eight bits of the running value are kept, so the int may pass 255 or go
            // negative; a running value of 300 is stored as 44.
            out[pos] = (byte) value;
            // The check follows the store and precedes the next addition, so the last byte read is
            // the one that fed out[last] and no entry past it is touched.
            if (pos == last) {
                // String(byte[], int) with a high byte of 0 turns each stored byte into a char
                // from 0 to 255. intern returns the canonical instance, so equal strings built by
                // separate constructions are the same object.
                return new String(out, 0).intern();
            }
            // Running sum: a value of 100 followed by a byte of -3 makes the next character value
            // 97.
            value += data[dataIndex];
        }
    }
}
