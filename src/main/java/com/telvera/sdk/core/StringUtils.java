/*
 * Static string helpers for MD5 hashing, URL encoding, hex and Base64 conversion, masking, and
 * building TLV hex with BER-style length prefixes. The join overloads funnel into a few bodies:
 * int arrays give a plain separated list, while Object arrays and collections go through join(T[],
 * separator, converter), which quotes each item in {"..."} and wraps the list in [...]. Maps use
 * their own body and are wrapped in <...>. toTlvFormat and hexStringToBytes both rely on padHex to
 * make hex an even number of digits.
 */
package com.telvera.sdk.core;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class StringUtils {
    public final static int PAD_RIGHT = 1;
    public final static int PAD_LEFT = -1;

    /**
     * Encodes the input as ASCII, so each non-ASCII character hashes as '?'; the result is always
     * 32 upper-case hex digits.
     */
    public static String md5(String s) throws NoSuchAlgorithmException {
        final MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(s.getBytes(Charset.forName("ASCII")));
        StringBuilder sb = new StringBuilder();
        for (byte b : md5.digest()) {
            // For a Byte, %02X formats the unsigned value, so the byte -1 becomes "FF".
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    /**
     * Uri.encode leaves letters, digits and _-!.~'()* as they are, so the apostrophe has to be
     * escaped by hand. The escapes' hex digits come out in upper case; the value's letters keep
     * theirs.
     */
    public static String urlEncode(final String string) {
        // For example, "it's a b" becomes "it%27s a b" after the three steps and ends as
        // "it%27s+a+b".
        return Uri.encode(string, " ") // keep spaces unencoded and replace them later
                .replaceAll(" ", "+") // replace space with a + sign
                .replaceAll("'", "%27"); // escape apostrophes
    }


    /**
     * Converts string to a hex string.
     *
     * @param value string value to convert to hex string
     * @return hex string value
     */
    public static String convertStringToHex(String value) {
        String hexString = value;
        // A null value falls through and is returned as null.
        if (value == null) {

        } else if (value.length() <= 0) {
            hexString = "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < value.length(); i++) {
                // Each char becomes its code in lower-case hex with no padding, so "A\n" gives
                // "41" + "a" = "41a".
                sb.append(Integer.toHexString(value.charAt(i)));
            }
            hexString = sb.toString();
        }
        return hexString;
    }

    public static String join(int[] values) {
        return join(values, ",");
    }

    public static String join(int[] values, String separator) {
        StringBuilder str = new StringBuilder();
        // A null or empty array gives ""; {1,2,3} gives "1,2,3" with no quoting or brackets.
        if ((values != null) && (values.length > 0)) {
            str.append(String.valueOf(values[0]));
            for (int i = 1; i < values.length; i++) {
                str.append(separator).append(String.valueOf(values[i]));
            }
        }
        return str.toString();
    }

    public static String join(Object[] values) {
        return join(values, ",");
    }

    public static String join(Object[] values, String separator) {
        // Going through the generic join means Object arrays get the bracketed and quoted form,
        // not the plain one used for int arrays.
        return join(values, separator, new Converter<Object>() {
            @Override
            public String from(Object value) {
                return String.valueOf(value);
            }
        });
    }

    public static <T> String join(T[] values, Converter<T> converter) {
        return join(values, ",", converter);
    }

    public static String join(Collection values) {
        return join(values, ",");
    }

    public static String join(Collection values, String separator) {
        // A null collection becomes a null array, so the result is the literal "null".
        return join(values != null ? values.toArray() : null, separator);
    }

    @SuppressWarnings("unchecked")
    public static <T> String join(Collection<T> values, String separator, Converter<T> converter) {
        // The cast is unchecked, but T[] erases to Object[] inside generic code, so it does not
        // fail at runtime.
        return join(values != null ? (T[]) values.toArray(new Object[values.size()]) : null, separator, converter);
    }

    public static <T> String join(Collection<T> values, Converter<T> converter) {
        return join(values, ",", converter);
    }

    public static <T> String join(T[] values, String separator, Converter<T> converter) {
        // A null array gives the text "null", and an empty array gives "[]"; {"a","b"} with ";"
        // gives [{"a"};{"b"}]. Converter output is inserted as it is, without escaping.
        String valueString = "null";
        if (values == null) return valueString;
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        final int size = values.length;
        int i = 0;
        for (T value : values) {
            sb.append("{\"").append(converter.from(value)).append("\"}");
            // Counting items puts the separator only between items, never after the last one.
            if (i != size - 1) {
                sb.append(separator);
            }
            i++;
        }
        sb.append("]");
        valueString = sb.toString();
        return valueString;
    }

    public static String join(Map values, String separator) {
        String valueString = "null";
        if (values == null) return valueString;
        StringBuilder sb = new StringBuilder();
        sb.append("<");
        final int size = values.keySet().size();
        int i = 0;
        for (Object key : values.keySet()) {
            Object value = values.get(key);
            // A null key throws NullPointerException through toString(), while a null value prints
            // as "null"; entries follow the map's own key order.
            sb.append("{\"").append(key.toString()).append("\" -> \"").append(String.valueOf(value)).append("\"}");
            if (i != size - 1) {
                sb.append(separator);
            }
            i++;
        }
        sb.append(">");
        valueString = sb.toString();
        return valueString;
    }

    public static String join(Map values) {
        return join(values, ",");
    }

    public interface Converter<T> {
        String from(T t);
    }

    public static String toBase64(String str) {
        // getBytes() uses the platform's default charset; URL_SAFE writes '-' and '_' instead of
        // '+' and '/', and without NO_WRAP the output keeps '=' padding and ends in a newline.
        return Base64.encodeToString(str.getBytes(), Base64.URL_SAFE);
    }

    public static String fromBase64(String str) {
        // Throws IllegalArgumentException on bad Base64; the newlines that toBase64 adds are
        // skipped during decoding.
        return new String(Base64.decode(str, Base64.URL_SAFE));
    }

    /**
     * Each of the first start characters is replaced by the whole mask string, so mask("123456",
     * "*", 4) gives "****56"; a start of 0 or less keeps the whole string.
     */
    public static String mask(String target, String mask, int start) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < target.length(); i++) {
            if (i < start) {
                b.append(mask);
            } else {
                b.append(target.charAt(i));
            }
        }

        return b.toString();
    }

    public static String toTlvFormat(String tag, String val) {
        return toTlvFormat(tag, val, PAD_LEFT, '0');
    }

    /**
     * The value is padded to an even number of digits and its byte count is encoded. Tag "9F02"
     * with value "123" becomes "0123", which is 2 bytes, giving "9F02020123". 200 bytes gives the
     * prefix "81C8", and 300 bytes gives "82012C", since 300 / 256 = 1 and 300 - 256 = 44 = 0x2C.
     * A null or empty value gives tag + "00".
     */
    public static String toTlvFormat(String tag, String val, int padDirection, char padChar) {
        String lval = "00";

        if ((val != null) && (val.length() != 0)) {
            val = padHex(val, padDirection, padChar);

            int lvalInt = val.length() / 2;

            if (lvalInt < 128) {
                lval = String.format("%02X", lvalInt);
                lval += val;
            } else if (lvalInt < 256) {
                lval = String.format("81%02X", lvalInt);
                lval += val;
            } else {
                int lvalIntMod = (lvalInt / 256);
                lval = String.format("82%02X%02X", lvalIntMod, lvalInt - (lvalIntMod * 256));
                lval += val;
            }
        }

        String hex = tag + lval;
        return hex;
    }

    /**
     * Pad hex string on the left with a zero so that its length is even.
     */
    @NonNull
    public static String padHex(@NonNull String hex) {
        return padHex(hex, PAD_LEFT, '0');
    }

    @NonNull
    public static String padHex(@NonNull String hex, int padDirection, char padChar) {
        // Only odd lengths get one padChar; any direction other than PAD_RIGHT pads on the left,
        // so "ABC" becomes "0ABC".
        if (hex.length() % 2 != 0) {
            if (padDirection == PAD_RIGHT) {
                hex = hex + padChar;
            } else {
                hex = padChar + hex;
            }
        }
        return hex;
    }

    @NonNull
    public static String padInt(int i, int length) {
        // A length of 0 or less is treated as 1; padInt(7, 3) gives "007" and padInt(-7, 3) gives
        // "-07", because the sign counts toward the width.
        return String.format("%0" + (length > 0 ? length : 1) + "d", i);
    }

    @NonNull
    public static String bytesToHexString(byte[] bytes) {
        return bytesToHexString(bytes, 0, bytes.length);
    }

    @NonNull
    public static String bytesToHexString(byte[] bytes, int offset, int length) {
        // Rejects ranges that fall outside the array; offset equal to bytes.length with length 0
        // is allowed and returns "".
        if (offset < 0 || offset > bytes.length || length < 0 || offset + length - bytes.length > 0) {
            throw new IndexOutOfBoundsException();
        }
        final StringBuilder sb = new StringBuilder(2 * length);
        for (int i = 0; i < length; ++i) {
            sb.append(String.format("%02X", bytes[offset + i]));
        }
        return sb.toString();
    }

    @NonNull
    public static byte[] hexStringToBytes(String hex) {
        // Null or empty input gives an empty array; odd input gets a leading zero, so "ABC"
        // becomes bytes 0x0A and 0xBC. Both upper- and lower-case digits are read.
        if ((hex == null) || (hex.length() == 0)) return new byte[0];
        hex = padHex(hex);
        final int len = hex.length();
        final byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    public static int hexStringToInt(String hex) {
        // Accepts an optional sign and throws NumberFormatException on empty or invalid text, or
        // on values above 7FFFFFFF; for example, "FFFFFFFF" throws.
        return Integer.parseInt(hex, 16);
    }

    public static String intToHexString(int value) {
        // Negative values come out as two's complement, so -1 gives "FFFFFFFF"; no leading zeros
        // are added, so 10 gives "A".
        return Integer.toHexString(value).toUpperCase();
    }

    @NonNull
    public static String merge(List<String> currentLogs) {
        final StringBuilder sb = new StringBuilder();
        // Every entry, including the last, is followed by the separator; an empty list gives "".
        final String separator = System.getProperty("line.separator");
        for (String s : currentLogs) {
            sb.append(s).append(separator);
        }
        return sb.toString();
    }

}
