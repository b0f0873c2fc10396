/*
 * Derives a hex-style key string with a SecretKeyFactory and a PBEKeySpec, and builds an MD5 MAC
 * over a version string, the ordered request values and a MAC key. The algorithm name, the format
 * string and the log messages come from decodeString over encodedBytes. stateA feeds some
 * decodeString arguments, so its value shapes those strings.
 */
package telvera.sdk.utils;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.telvera.sdk.core.StringUtils;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import telvera.sdk.log.SpLogger;
import telvera.sdk.network.GsonModule;

public class SecurityUtils {

    /**
     * The key length in bits passed to PBEKeySpec; 160 bits gives a 20-byte encoded key.
     */
    private static final int MAC_KEY_SIZE = 160;

    /**
     * Only read in this class, as an argument to decodeString, so changing it changes the decoded
     * log messages.
     */
    private static int stateA = 91;


    public static String generateHashKey(@NonNull String hashKey, @NonNull String salt,
                                         int iterationCount) {
        SecretKey key = null;
        try {
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(
                    decodeString((byte) encodedBytes[96],(byte) -encodedBytes[32],
                            (byte) (encodedBytes[22] - 1)).intern());
            // salt.getBytes() uses the platform default charset, so non-ASCII salts may give
            // different keys on different platforms.
            PBEKeySpec pbeKeySpec = new PBEKeySpec(hashKey.toCharArray(), salt.getBytes(),
                    iterationCount, MAC_KEY_SIZE);
            key = secretKeyFactory.generateSecret(pbeKeySpec);
        } catch (NoSuchAlgorithmException e) {
            SpLogger.e(e,
                    decodeString((byte) encodedBytes[23], (byte) (stateA & 486),
                            (byte) (stateA + 1)).intern())
            ;
        } catch (InvalidKeySpecException e) {
            SpLogger.e(e,
                    decodeString((byte) -encodedBytes[70], (byte) (stateA & 486), (short) 47)
                            .intern());
        }
        StringBuilder sb = new StringBuilder();
        // Each byte of the key is formatted on its own with the decoded format string and appended
        // in order.
        for (byte b : key.getEncoded()) {
            sb.append(String.format(decodeString((byte) (encodedBytes[22] - 1), (byte) (encodedBytes[22] - 1), (byte) encodedBytes[75]).intern(), b));
        }
        return sb.toString();
    }

    /**
     * The MAC depends on the map's iteration order, which is why a LinkedHashMap is required. The
     * message is macVersion, then each non-null value URL-encoded, then macKey, all upper-cased
     * with Locale.ENGLISH so the result does not change with the device locale. For example,
     * version "v1", values "a" and null, and key "k" give "V1" + the encoded "a" upper-cased +
     * "K".
     */
    public static String generateMac(@NonNull String macVersion,
                                     @NonNull LinkedHashMap<String, ?> requestPayload,
                                     @NonNull String macKey) {

        Gson gson = GsonModule.getInstance().gson();
        StringBuilder message = new StringBuilder(macVersion);
        for (Map.Entry<String, ?> entry : requestPayload.entrySet()) {
            final Object value = entry.getValue();
            if (value != null) {
                // Map values are turned into JSON by Gson before encoding, so nested maps
                // contribute their JSON text. Other values use toString.
                final String urlEncodedValue = StringUtils.urlEncode(value instanceof Map ? gson.toJson(value) : value.toString());
                message.append(urlEncodedValue);
            }
        }
        message.append(macKey);
        String finalMacMessage = message.toString().toUpperCase(Locale.ENGLISH);
        String finalMac = null;
        try {
            finalMac = StringUtils.md5(finalMacMessage.toUpperCase(Locale.ENGLISH));
        } catch (NoSuchAlgorithmException e) {
            // returns null when MD5 is unavailable
        }
        return finalMac;
    }

    /**
     * Builds size + 4 bytes. The first byte is base + 37, and each later byte subtracts
     * source[index], with index starting at 96 - offset and incremented after each read.
     */
    private static String decodeString(int size, int base, short offset) {
        int length = size + 4;
        byte[] source = encodedBytes;
        byte[] result = new byte[length];
        int index = 96 - offset;
        int value = base + 37;
        int position = 0;
        while (true) {
            result[position] = (byte) value;
            position++;
            if (position == length) {
                return new String(result, 0);
            }
            byte delta = source[index];
            value -= delta;
            index++;
        }
    }

    private static final byte[] encodedBytes = {124, 110, -117, -28, 2, -9, 9, -13, 17, -19, 15, 69, -72, 7, -18, 11,
            72, -70, 5, -8, -3, 7, 1, 42, 26, -46, -33, 28, -34, 18, -5, 39, -43, 5, -8, -3, 9, -11, 12, -5, 40, -51,
            21, -2, -11, -4, 11, -6, 1, 2, -9, 9, -13, 17, -19, 15, 69, -72, 7, -18, 11, 72, -70, 5, -8, -3, 7, 1, 42,
            26, -41, -37, -8, 21, -11, 3, 5, 25, -26, -20, 38, -29, 11, 2, 30, -51, 21, -2, -11, -4, 11, -6, 1, -11,
            -2, -38, 14, -9, 7, -2, 20, -37, -18, -11, 12, 32, -37, 12, -2, 16, 11, 7, 16};
}
