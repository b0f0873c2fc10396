/*
 * Converts bitmaps to and from Base64 text. Encoding compresses the bitmap to JPEG at full quality
 * and then Base64-encodes the bytes. Decoding needs input that contains a separator, decodes only
 * the text after its first occurrence, and logs whether a bitmap came out. The separator and the
 * logger strings are built at run time by decodeString from keyBytes, which the static block fills
 * once when the class loads.
 */
package telvera.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import telvera.sdk.log.SpLogger;

public class ImageUtils {

    /**
     * Base64.DEFAULT wraps the output into lines and ends it with a newline. The image must not be
     * null, or the compress call throws.
     */
    public static String encodeToBase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * Returns null for null or empty input, for input without the separator, and for bytes that
     * BitmapFactory cannot turn into a bitmap. Malformed Base64 after the separator makes
     * Base64.decode throw IllegalArgumentException rather than return null.
     */
    public static Bitmap decodeBase64(String base64Str) {
        Bitmap decodedByte = null;
        if (!TextUtils.isEmpty(base64Str)) {
            int check = stateA + 85;
            stateB = check % 128;
            byte separatorSize = (byte) (keyBytes[13] + 1);
            String separator = decodeString(separatorSize, (byte) (separatorSize | 0x2b), (byte) 66);
            // The early return skips the split and the logging, so input without a separator is
            // never logged.
            if (!base64Str.contains(separator)) {
                if (check % 2 != 0) {
                    stateA = (stateB + 33) % 128;
                }
                return null;
            }
            // The limit of 2 keeps any later separators inside the payload, so only the text
            // before the first match is dropped. The split treats the separator as a regular
            // expression, while contains treats it as literal text.
            String [] tokenArray = base64Str.split(separator, 2);
            boolean splitOk = tokenArray.length == 2;
            if (splitOk) {
                String base64Only = tokenArray[1];
                // Flag 0 is Base64.DEFAULT, the same flag encodeToBase64 uses.
                byte[] decodedBytes = Base64.decode(base64Only, 0);
                decodedByte = BitmapFactory.decodeByteArray(decodedBytes, 0,
                        decodedBytes.length);
                String tag = decodeString((byte) (counterSeed & 0x2f), (short) 43, (byte) 42);
                String result;
                // The debug message depends on the outcome; the first argument is the same on both
                // paths.
                if (decodedByte != null) {
                    result = decodeString((byte) keyBytes[4], (short) 48, (byte) 12);
                } else {
                    byte size = (byte) keyBytes[17];
                    byte offset = (byte) (size - 3);
                    result = decodeString(size, offset, offset);
                    stateB = (stateA + 11) % 128;
                }
                SpLogger.d(tag, result);
                // On failure the whole Base64 payload is written to the error log, so large inputs
                // produce large log entries.
                if (decodedByte == null) {
                    byte size = (byte) keyBytes[9];
                    SpLogger.e(decodeString(size, size, (byte) (size & 0x79)), base64Only);
                    stateA = (stateB + 119) % 128;
                }
            }
        }
        return decodedByte;
    }


    /**
     * Builds size + 1 bytes. The first byte is 110 - base, and each later byte is the previous
     * value plus source[index] + 2, with index starting at 52 - offset. For example, size 2 yields
     * 3 bytes, using the deltas at 52 - offset and 53 - offset. Bytes become chars via the
     * String(byte[], hibyte) constructor with hibyte 0, so each char is the byte read as 0 to 255.
     * The result is interned.
     */
    private static String decodeString(byte size, short offset, byte base) {
        int length = size + 1;
        byte[] source = keyBytes;
        // decodes a string from the key table
        byte[] result = new byte[length];
        int index = 51 - offset;
        int value = 110 - base;
        int position = 0;
        while (true) {
            index++;
            result[position++] = (byte) value;
            if (position == length) {
                return new String(result, 0).intern();
            }
            byte delta = source[index];
            stateA = (stateB + 95) % 128;
            value += delta + 2;
            stateB = (stateA + 3) % 128;
        }
    }

    /**
     * The null initializer sits above the static block, so it runs first, and the block's
     * assignment is the one that remains.
     */
    private static byte [] keyBytes = null;

    private static int counterSeed = 220;

    // state counters; the decoded strings don't depend on them
    private static int stateA = 0, stateB = 1;

    static {
        keyBytes = new byte[]{102, 127, 125, 50, 5, 9, -9, -14, 13, 31, -4, 10, -13, -1, -3, -44, -28, 3, 10,
                -15, 77, 23, -15, -1, 8, -9, -71, 82, -7, -81, 78, -17, 15, -1, -16, -71, 71, 2, -14, 4, -4, -71, 68,
                10, -5, -4, -53, -28, 3, 10, -15, 77, 5, -11, -2};
    }
}
