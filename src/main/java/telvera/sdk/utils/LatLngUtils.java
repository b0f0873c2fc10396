/*
 * Stores one latitude/longitude pair in shared preferences as strings and reads it back as
 * doubles. Both preference keys are built once in the static block by decodeString from keyBytes,
 * so initKeyBytes must run before them. A missing or unparsable value reads as 0, so a stored 0.0
 * cannot be told apart from no value.
 */
package telvera.sdk.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.text.TextUtils;

import com.telvera.sdk.core.SharedPreferenceUtils;

/**
 * Class to store the last location
 */
public class LatLngUtils {

    private static String latKey, lonKey;

    /**
     * Declared above the static block, so its null initializer runs before initKeyBytes and does
     * not wipe the table.
     */
    private static byte[] keyBytes = null;

    static {
        // Must come first: decodeString reads keyBytes, and calling it earlier would throw
        // NullPointerException.
        initKeyBytes();
        byte latKeySeed = (byte) keyBytes[8];
        latKey = decodeString(latKeySeed, latKeySeed, latKeySeed).intern();
        byte lonKeySeed = (byte) keyBytes[14];
        lonKey = decodeString(lonKeySeed, lonKeySeed, (byte) keyBytes[8]).intern();
    }


    /**
     * String.valueOf keeps the full double text, so parseDoubleSafe reads back exactly the stored
     * value. The two writes are separate calls, not one transaction.
     */
    public static void saveLatLng(Context context, double lat, double lon) {
        SharedPreferenceUtils.savePreferenceString(context, latKey, String.valueOf(lat));
        SharedPreferenceUtils.savePreferenceString(context, lonKey, String.valueOf(lon));
    }

    /**
     * Examples: null or "" gives 0, "abc" gives 0 after the caught NumberFormatException, and
     * "12.5" gives 12.5.
     */
    private static double parseDoubleSafe(String value) {
        double doubleValue = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                doubleValue =  Double.parseDouble(value);
            } catch (NumberFormatException e) {
                // unparsable values fall back to 0
            }
        }
        return doubleValue;
    }

    @Nullable
    public static double getLat(Context context) {
        String value = SharedPreferenceUtils.getPreferenceString(context, latKey, null);
        return parseDoubleSafe(value);
    }

    @Nullable
    public static double getLon(Context context) {
        String value = SharedPreferenceUtils.getPreferenceString(context, lonKey, null);
        return parseDoubleSafe(value);
    }

    /**
     * @return array with array [0]=latitude and array [1]=longitude
     */
    @Size(2)
    public static double[] getLatLng(Context context) {
        // Latitude and longitude are two separate preference reads, in that order.
        return new double[]{
                getLat(context),
                getLon(context)
        };
    }

    /**
     * Builds size + 8 bytes. The first byte is 108 - base * 2, and each later byte adds
     * source[index] + 1, with index starting at offset * 7 + 4 and rising by one per byte. For
     * example, size 0 builds 8 bytes from 7 consecutive deltas. The chars are the bytes read with
     * hibyte 0.
     */
    private static String decodeString(int size, int offset, int base) {
        int length = size + 8;
        byte[] source = keyBytes;
        byte[] result = new byte[length];
        int last = length - 1;
        int index = offset * 7 + 4;
        int value = 108 - base * 2;
        int position = 0;
        while (true) {
            result[position] = (byte) value;
            if (position == last) {
                return new String(result, 0);
            }
            byte delta = source[index];
            position++;
            value += delta + 1;
            index++;
        }
    }

    private static void initKeyBytes() {
        keyBytes = new byte[]{89, 102, -88, -62, -12, 18, -12, 10, 0, -18, 0, 2, -2, -8, 1, 10, 0, -18, 0};
    }
}
