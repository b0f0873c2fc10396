/*
 * An IOException whose fixed message is decoded from the byte table when it is constructed.
 */
package telvera.sdk.network;

import java.io.IOException;

/**
 * Thrown when the server cannot be reached.
 */
public class ServerUnreachableException extends IOException {

    private static final byte[] bytes = new byte[]{111, -17, -88, -36, 23, -15, -1, 8, -9, -71, 82, -7, -81, 80, -15, -6, 0, 3, -74, 81, -16, 11, 2, -19, 11, -70};

    public ServerUnreachableException() {
        // All three arguments come from the same table entry, which fixes the message length, the
        // start position and the first character.
        super(decode(bytes[16], bytes[16], bytes[16]).intern());
    }

    /**
     * Decodes an obfuscated string from {@link #bytes}.
     */
    private static String decode(int lengthStep, byte start, short seed) {
        byte[] data = bytes;
        // Each unit of lengthStep shortens the output by three, start moves the read position
        // three entries per unit past index 4, and each later byte adds the next entry plus 2.
        int length = 23 - lengthStep * 3;
        byte[] result = new byte[length];
        int dataIndex = start * 3 + 4;
        int value = seed * 3 + 85;
        int index = 0;
        while (true) {
            result[index] = (byte) value;
            if (++index == length) {
                return new String(result, 0);
            }
            value = value + data[dataIndex] + 2;
            dataIndex++;
        }
    }
}
