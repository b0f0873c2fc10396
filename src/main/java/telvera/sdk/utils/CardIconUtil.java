package telvera.sdk.utils;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import telvera.sdk.R;
import telvera.sdk.log.SpLogger;

/**
 * Util class for card icon.
 */
public class CardIconUtil {

    private static final byte[] encodedBytes = new byte[] {123, -86, 125, -55, 10, -20, -3, 13, -15, 13, 0, -19, 12, -1, -15, 9, -13, 7, -17, 15, -2, -2, -2, -2, -2, -6, 15, -2, -2, -2, -2, -2, -5, 15, -2, -2, -2, -2, -2, -8, 3, -6, 3, -2, -2, -3, 15, -2, -2, -2, -2, -2, -5, -2, -2, -20, 3, 5, -1, 15, -2, -2, -2, -2, -2, -2, -8, -1, -14, 6, -15, 7, 4, 0, -15, 7, -21, 6, -4, 11, -16, -2, 11, -12, 16, 15, -2, -2, -2, -2, -2, -8, 1, -4, 2, -1, -3, -1, -7, -7, 7, -15, -3, 6, -13, -5, -42, 3, 40, 24, -7, -14, 11, -81, 81, -72, -11, -8, 5, 8, 66, -70, -16, 15, -24, 20, -3, -12, 5, 41, 24, -7, -15, 12, -66, 15, -2, -2, -2, -2, -2, -2, -4, -5, 15, -2, -2, -2, -2, -2, -3, -6, 1 };
    private static final  int seed = 236;
    private static int rotatingIndex = 0;
    private static int rotatingIndexAlt = 1;

    /**
     * Both maps are filled once in the static block and wrapped as unmodifiable, so lookups share
     * them without locking. Any later put throws UnsupportedOperationException, so new entries
     * belong in the static block before wrapping.
     */
    private static Map<String, Integer> cardIconByName;
    private static Map<String, Integer> aidIconByName;

    static {
        // Capacity 8 matches the eight entries put into each map. Every key is built by
        // decodeString while the class loads.
        Map<String, Integer> temp = new HashMap<>(8);
        temp.put(decodeString((short) 62, encodedBytes[92], encodedBytes[10]),                         R.drawable.sp__visa_logo);
        temp.put(decodeString((short) (seed & 0x39f), encodedBytes[17], encodedBytes[15]),             R.drawable.sp__mastercard_logo);
        temp.put(decodeString((short) 89, encodedBytes[10], (byte) -encodedBytes[11]),                 R.drawable.sp__unionpay_logo);
        temp.put(decodeString((short) 87, encodedBytes[10], encodedBytes[12]),                         R.drawable.sp__jcb_logo);
        temp.put(decodeString((short) 46, encodedBytes[40], 18),                                       R.drawable.sp__diners_logo);
        temp.put(decodeString((short) (seed & 0x15f), encodedBytes[12], (byte) -encodedBytes[76]),     R.drawable.sp__amex_logo);
        temp.put(decodeString((short) 131, encodedBytes[72], encodedBytes[125]),                       R.drawable.sp__bancnet_logo);
        temp.put(decodeString((short) encodedBytes[129], encodedBytes[92], encodedBytes[15]),          R.drawable.sp__meps_logo);
        cardIconByName = Collections.unmodifiableMap(temp);

        temp = new HashMap<>(8);
        temp.put(decodeString((short) (seed >>> 1), encodedBytes[57], (byte) (encodedBytes[57] | 0x30)),       R.drawable.sp__visa_logo);
        temp.put(decodeString((short) encodedBytes[2], encodedBytes[57], (byte) (encodedBytes[57] | 0x30)),    R.drawable.sp__mastercard_logo);
        temp.put(decodeString((short) 98, encodedBytes[17], 53),                    R.drawable.sp__unionpay_logo);
        temp.put(decodeString((short) 85, encodedBytes[17], 53),                    R.drawable.sp__jcb_logo);
        temp.put(decodeString((short) encodedBytes[10], encodedBytes[17], 53),      R.drawable.sp__diners_logo);
        temp.put(decodeString((short) encodedBytes[15], encodedBytes[17], 53),      R.drawable.sp__amex_logo);
        temp.put(decodeString((short) (seed >>> 2), encodedBytes[79], 53),          R.drawable.sp__bancnet_logo);
        temp.put(decodeString((short) 111, encodedBytes[79], 53),                   R.drawable.sp__meps_logo);
        aidIconByName = Collections.unmodifiableMap(temp);
    }

    /**
     * Get card icon drawable resource id for card name.
     * <p>
     * Supported cards correspond to the icons listed below.
     * <ul>
     * <li>{@link R.drawable#sp__visa_logo Visa}</li>
     * <li>{@link R.drawable#sp__mastercard_logo Mastercard}</li>
     * <li>{@link R.drawable#sp__unionpay_logo UnionPay}</li>
     * <li>{@link R.drawable#sp__jcb_logo JCB}</li>
     * <li>{@link R.drawable#sp__diners_logo Diners}</li>
     * <li>{@link R.drawable#sp__amex_logo AMEX}</li>
     * <li>{@link R.drawable#sp__bancnet_logo BancNet}</li>
     * <li>{@link R.drawable#sp__meps_logo MEPS}</li>
     * </ul>
     * <p>
     * The card name is looked up in lower case.
     * If card name is {@code null}, empty or unknown, {@code 0} will be returned.
     *
     * @param cardName card name
     * @return associated drawable resource id
     */
    @DrawableRes
    public static int getCardIconResId(String cardName) {
        int resId = 0;
        if (!TextUtils.isEmpty(cardName)) {
            // Keys are compared exactly after this lowercasing, so only keys already stored in
            // lower case can ever match. A fixed locale keeps 'I' an 'i' on every device.
            cardName = cardName.toLowerCase(Locale.ENGLISH);
            // Checking containsKey before get keeps a missing key from unboxing a null Integer
            // into int.
            if (cardIconByName.containsKey(cardName)) {
                resId = cardIconByName.get(cardName);
            }
        }
        return resId;
    }

    /**
     * Get card icon drawable resource id for application identifier (AID).
     * <p>
     * Supported AIDs correspond to the card icons listed below.
     * <ul>
     * <li>{@link R.drawable#sp__visa_logo Visa}</li>
     * <li>{@link R.drawable#sp__mastercard_logo Mastercard}</li>
     * <li>{@link R.drawable#sp__unionpay_logo UnionPay}</li>
     * <li>{@link R.drawable#sp__jcb_logo JCB}</li>
     * <li>{@link R.drawable#sp__diners_logo Diners}</li>
     * <li>{@link R.drawable#sp__amex_logo AMEX}</li>
     * <li>{@link R.drawable#sp__bancnet_logo BancNet}</li>
     * <li>{@link R.drawable#sp__meps_logo MEPS}</li>
     * </ul>
     * <p>
     * The whole AID is looked up first. If it is unknown, it is shortened by three characters
     * at a time and looked up again as long as it is at least 8 characters long.
     * <p>
     * If AID is {@code null}, empty, shorter than 8 characters or unknown, {@code 0} will be
     * returned.
     *
     * @param aid application identifier
     * @return associated drawable resource id
     */
    @DrawableRes
    public static int getAidIconResId(@NonNull String aid) {
        int resId = 0;
        if (!TextUtils.isEmpty(aid)) {
            // AIDs shorter than 8 characters skip the lookup entirely and return 0.
            if (aid.length() >= 8) {
                rotatingIndexAlt = (rotatingIndex + 39) % 128;
                // Start with the whole AID and continue with ever shorter prefixes
                String aidPrefix = aid;
                boolean lookupInProgress = true;
                while (lookupInProgress) {
                    // if currently provided aidPrefix is found between known aids
                    lookupInProgress = !aidIconByName.containsKey(aidPrefix);
                    if (lookupInProgress) {
                        // remove 3 symbols from the end of aidPrefix and look again
                        aidPrefix = aidPrefix.substring(0, aidPrefix.length() - 3);
                        // The stop check comes right after each cut, so the string is at least 8
                        // long before the next cut and substring never gets a negative end.
                        if (aidPrefix.length() < 8) {
                            // too short to search for prefix
                            lookupInProgress = false;
                        } // else continue lookup
                    } else {
                        // we have found aidPrefix in aidIconByName
                        resId = aidIconByName.get(aidPrefix);
                    }
                }
                // Logs the input AID and the result, which is 0 when nothing matched.
                SpLogger.d(decodeString((short) 38, (short) 27, 53), aid, resId);
            } else {
                rotatingIndexAlt = (rotatingIndex + 55) % 128;
            }
        }
        return resId;
    }

    /**
     * Builds length + 3 bytes. The first byte is 118 - j, and each next byte is the previous one
     * minus encodedBytes[position] minus 2, reading the table from index 144 - i. The last byte
     * needs no read, so length + 2 entries are read. They must lie inside encodedBytes, or class
     * initialisation fails with ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(short i, short length, int j) {
        byte[] bytes = encodedBytes;
        byte[] resBytes = new byte[length + 3];
        int lastIndex = resBytes.length - 1;
        int position = 144 - i;
        int index = 0;
        int l = 118 - j;
        while (true) {
            resBytes[index] = (byte) l;
            if (index == lastIndex) {
                // With a high byte of 0, each byte becomes one char in the range 0..255. Interning
                // makes equal results share one instance.
                return new String(resBytes, 0).intern();
            }
            ++index;
            l = l - bytes[position] - 2;
            ++position;
            rotatingIndex = (rotatingIndexAlt + 59) % 128;
        }
    }
}
