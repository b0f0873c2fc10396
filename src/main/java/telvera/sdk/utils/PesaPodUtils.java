/*
 * Converts SDK card modes, transaction types and currency text into the BBDevice controller's
 * enums, and holds lookup tables for device messages and fallback errors. Static blocks run once
 * at class load in textual order and fill the key arrays and tables before any method can run. The
 * two enum converters resolve a class from a name built by decryptString, read an int[] from it
 * reflectively and switch on the entry at the argument's ordinal. Log and error texts are rebuilt
 * by decryptLabel from decodeTable. Every exception from the converters leaves through rethrow
 * unchanged.
 */
package telvera.sdk.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bbpos.bbdevice.BBDeviceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import telvera.sdk.TelveRa;
import telvera.sdk.error.SpTransactionException;
import telvera.sdk.internal.pods.MPosDevice;
import telvera.sdk.log.SpLogger;
import telvera.sdk.models.merchant.TransactionType;

public class PesaPodUtils {

    static {
        // These run before the field declarations below, but those fields have no initializers, so
        // the values set here survive; every later static block and method relies on decodeTable
        // already being filled.
        initEncodedKey();
        initDecodeTable();
    }

    /**
     * Byte deltas read by decryptString; keyIndex stays 0 and is passed as all three of its
     * arguments.
     */
    private static byte[] encodedKey;
    private static int keyIndex;

    /**
     * Short deltas read by decryptLabel; its entries, and seedValue, also serve as the start, seed
     * and length arguments of that method.
     */
    private static short[] decodeTable;
    private static int seedValue;
    private static int sequenceIndex;
    private static int sequenceOffset;

    /**
     * Maps a device display message to the failure reason reported for it; CALL_YOUR_BANK and
     * NOT_ACCEPTED both become DECLINED, and the map is unmodifiable, so put throws.
     */
    public static Map<MPosDevice.DisplayText, SpTransactionException.Reason> sErrorMap;

    static {
        sequenceIndex = 0;
        sequenceOffset = 1;
        Map<MPosDevice.DisplayText, SpTransactionException.Reason> errorMap = new HashMap<>(4);
        errorMap.put(MPosDevice.DisplayText.CALL_YOUR_BANK, SpTransactionException.Reason.DECLINED);
        errorMap.put(MPosDevice.DisplayText.INCORRECT_PIN, SpTransactionException.Reason.INCORRECT_PIN);
        errorMap.put(MPosDevice.DisplayText.NOT_ACCEPTED, SpTransactionException.Reason.DECLINED);
        sErrorMap = Collections.unmodifiableMap(errorMap);

    }

    /**
     * Display character for each input char, used by getCurrencyCharacters; two different code
     * points each lead to RUPEE and to YEN, and any char absent here is handled there as riyal,
     * dirham or SPACE.
     */
    private static Map<Character, BBDeviceController.CurrencyCharacter> currencyCharMap;

    static {
        Map<Character, BBDeviceController.CurrencyCharacter> currencyMap = new HashMap<>(37);
        currencyMap.put('A', BBDeviceController.CurrencyCharacter.A);
        currencyMap.put('B', BBDeviceController.CurrencyCharacter.B);
        currencyMap.put('C', BBDeviceController.CurrencyCharacter.C);
        currencyMap.put('D', BBDeviceController.CurrencyCharacter.D);
        currencyMap.put('E', BBDeviceController.CurrencyCharacter.E);
        currencyMap.put('F', BBDeviceController.CurrencyCharacter.F);
        currencyMap.put('G', BBDeviceController.CurrencyCharacter.G);
        currencyMap.put('H', BBDeviceController.CurrencyCharacter.H);
        currencyMap.put('I', BBDeviceController.CurrencyCharacter.I);
        currencyMap.put('J', BBDeviceController.CurrencyCharacter.J);
        currencyMap.put('K', BBDeviceController.CurrencyCharacter.K);
        currencyMap.put('L', BBDeviceController.CurrencyCharacter.L);
        currencyMap.put('M', BBDeviceController.CurrencyCharacter.M);
        currencyMap.put('N', BBDeviceController.CurrencyCharacter.N);
        currencyMap.put('O', BBDeviceController.CurrencyCharacter.O);
        currencyMap.put('P', BBDeviceController.CurrencyCharacter.P);
        currencyMap.put('Q', BBDeviceController.CurrencyCharacter.Q);
        currencyMap.put('R', BBDeviceController.CurrencyCharacter.R);
        currencyMap.put('S', BBDeviceController.CurrencyCharacter.S);
        currencyMap.put('T', BBDeviceController.CurrencyCharacter.T);
        currencyMap.put('U', BBDeviceController.CurrencyCharacter.U);
        currencyMap.put('V', BBDeviceController.CurrencyCharacter.V);
        currencyMap.put('W', BBDeviceController.CurrencyCharacter.W);
        currencyMap.put('X', BBDeviceController.CurrencyCharacter.X);
        currencyMap.put('Y', BBDeviceController.CurrencyCharacter.Y);
        currencyMap.put('Z', BBDeviceController.CurrencyCharacter.Z);
        currencyMap.put('.', BBDeviceController.CurrencyCharacter.DOT);
        currencyMap.put('₨', BBDeviceController.CurrencyCharacter.RUPEE);
        currencyMap.put('₹', BBDeviceController.CurrencyCharacter.RUPEE);
        currencyMap.put('¥', BBDeviceController.CurrencyCharacter.YEN);
        currencyMap.put('￥', BBDeviceController.CurrencyCharacter.YEN);
        currencyMap.put('£', BBDeviceController.CurrencyCharacter.POUND);
        currencyMap.put('€', BBDeviceController.CurrencyCharacter.EURO);
        currencyMap.put('₩', BBDeviceController.CurrencyCharacter.WON);
        currencyMap.put('$', BBDeviceController.CurrencyCharacter.DOLLAR);
        currencyMap.put(' ', BBDeviceController.CurrencyCharacter.SPACE);
        currencyMap.put('元', BBDeviceController.CurrencyCharacter.YUAN);
        currencyCharMap = Collections.unmodifiableMap(currencyMap);

    }

    public static ArrayList<MPosDevice.TransactionError> sFallbackCases;

    static {
        sFallbackCases = new ArrayList<>(5);
        sFallbackCases.add(MPosDevice.TransactionError.NOT_ICC);
        sFallbackCases.add(MPosDevice.TransactionError.SELECT_APP_FAIL);
        sFallbackCases.add(MPosDevice.TransactionError.CARD_NOT_SUPPORTED);
        sFallbackCases.add(MPosDevice.TransactionError.CARD_SCHEME_NOT_MATCHED);
        sFallbackCases.add(MPosDevice.TransactionError.NO_EMV_APPS);
    }


    /**
     * Looks up cardMode.ordinal() in the static int[] field "ॱ" of the resolved class and maps
     * that number to a CheckCardMode; an ordinal past the array end gives
     * ArrayIndexOutOfBoundsException and an unmatched number an IllegalStateException ending in
     * cardMode, both rethrown as is.
     */
    public static BBDeviceController.CheckCardMode toBBDeviceCardMode(@NonNull TelveRa.CardMode cardMode) {
        try {
            // With keyIndex 0 all three decode arguments are 0, so the class name is the full
            // 34-byte decode.
            byte key = (byte) keyIndex;
            byte val = (byte) key;
            Class clazz = ClassResolver.resolve(decryptString(key, val, (byte) val));
            int[] value = (int[]) (clazz.getDeclaredField("ॱ")).get(null);
            // Numbers 1 to 7 each pick one mode; only the array contents decide which CardMode
            // reaches which case.
            switch (value[cardMode.ordinal()]) {

                case 1:
                    return BBDeviceController.CheckCardMode.SWIPE_OR_INSERT;
                case 6:
                    return BBDeviceController.CheckCardMode.INSERT_OR_TAP;
                case 2:
                    return BBDeviceController.CheckCardMode.SWIPE;
                case 3:
                    return BBDeviceController.CheckCardMode.INSERT;
                case 4:
                    return BBDeviceController.CheckCardMode.TAP;
                case 5:
                    return BBDeviceController.CheckCardMode.SWIPE_OR_TAP;
                case 7:
                    return BBDeviceController.CheckCardMode.SWIPE_OR_INSERT_OR_TAP;
                default:
                    throw new IllegalStateException(decryptLabel((short) (seedValue >>> 2), 64935, (byte) 29) + cardMode);
            }
        } catch (Throwable e) {
            // getDeclaredField and get throw checked exceptions; rethrow lets them escape
            // undeclared, and the throw keyword only satisfies the compiler since rethrow never
            // returns.
            throw rethrow(e);
        }

    }

    /**
     * Same reflective lookup as toBBDeviceCardMode, but with field "ˊ" and tx.ordinal(); several
     * numbers collapse, 1 to 4 into INQUIRY and 6 to 7 into SERVICES.
     */
    public static BBDeviceController.TransactionType toBBDeviceTransactionType(@NonNull TransactionType.InternalType tx) {
        try {
            byte key = (byte) keyIndex;
            byte val = (byte) key;
            Class clazz = ClassResolver.resolve(decryptString(key, val, (byte) val));
            switch (((int[]) (clazz.getDeclaredField("ˊ")).get(null))[tx.ordinal()]) {
                case 1:
                case 2:
                case 3:
                case 4:
                    return BBDeviceController.TransactionType.INQUIRY;
                case 5:
                    return BBDeviceController.TransactionType.REFUND;
                case 6:
                case 7:
                    return BBDeviceController.TransactionType.SERVICES;
                case 8:
                    return BBDeviceController.TransactionType.VOID;
                case 9:
                    return BBDeviceController.TransactionType.REVERSAL;
                case 10:
                    return BBDeviceController.TransactionType.PAYMENT;
                case 11:
                    return BBDeviceController.TransactionType.CASHBACK;
                case 12:
                    return BBDeviceController.TransactionType.TRANSFER;
                case 13:
                    // Number 13 rejects the type outright; the catch below passes this
                    // IllegalArgumentException through unchanged.
                    throw new IllegalArgumentException(decryptLabel((short) (seedValue | 6), 64935, (byte) decodeTable[47]));
                default:
                    // Any other number is not fatal: the exception is built only to be logged with
                    // a decoded message, and INQUIRY is returned.
                    RuntimeException e = new RuntimeException(decryptLabel((short) 85, 64935, (byte) (-decodeTable[9])) + tx);
                    short labelStart = (short) decodeTable[7];
                    SpLogger.e(e, decryptLabel(labelStart, 0xfda6 | labelStart, (byte) (-decodeTable[80])));
                    return BBDeviceController.TransactionType.INQUIRY;

            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }


    /**
     * True only for REVERSAL and VOID; every other value, null included, gives false.
     */
    public static boolean requiresTransactionId(@NonNull TransactionType.InternalType tx) {
        return tx == TransactionType.InternalType.REVERSAL || tx == TransactionType.InternalType.VOID;
    }

    /**
     * Turns currency text into at most three display characters. For text matching neither decoded
     * label, "usd" becomes "USD" and then [U, S, D], "$" gives [DOLLAR], and "a1" gives [A, SPACE]
     * because '1' is not in currencyCharMap.
     */
    public static BBDeviceController.CurrencyCharacter[] getCurrencyCharacters(String amountString) {

        BBDeviceController.CurrencyCharacter[] currencyCharacters;
        // Null or empty input gives a one-element SPACE array, never an empty one.
        if (TextUtils.isEmpty(amountString)) {
            int k = sequenceIndex + 15;
            sequenceOffset = k % 128;
            if (k % 2 == 0) {
            }
            currencyCharacters = new BBDeviceController.CurrencyCharacter[]{BBDeviceController.CurrencyCharacter.SPACE};
        } else {
            // Locale.ENGLISH keeps upper-casing independent of the device locale, so letters such
            // as 'i' become 'I' and are found in the map.
            amountString = amountString.toUpperCase(Locale.ENGLISH);
            int base = decodeTable[7] - 1;
            // When the text contains the decoded label, a decoded suffix is appended; it reaches
            // the display only if the text was under three characters, but it always takes part in
            // the whole-text comparison below.
            if (amountString.contains(decryptLabel(147, base, (byte) (base | 0x2c)))) {
                int i = sequenceIndex + 65;
                sequenceOffset = i % 128;
                short suffixStart = (short) -decodeTable[7];
                amountString = amountString + decryptLabel(suffixStart, 0xfddc & suffixStart, (byte) 44);
                if (i % 2 != 0) {
                    int j = sequenceIndex + 1;
                    sequenceOffset = j % 128;
                }
            }
            // At most three characters are shown on the device
            int length = amountString.length() > 3 ? 3 : amountString.length();
            // The array size is fixed before the loop so the riyal case can fill the next slot in
            // advance.
            currencyCharacters = new BBDeviceController.CurrencyCharacter[length];
            for (int i = 0; i < amountString.length() && i < 3; i++) {
                char charAt = amountString.charAt(i);
                if (currencyCharacters[i] != null) {
                    // Slot already taken by the second half of a riyal sign
                    return currencyCharacters;
                }
                BBDeviceController.CurrencyCharacter currencyCharacter = currencyCharMap.get(charAt);
                if (currencyCharacter == null) {
                    short labelStart = (short) -decodeTable[7];
                    // The whole text, not this one character, is compared ignoring case with a
                    // decoded label; a match drops any slots already filled and returns a single
                    // DIRHAM.
                    if (amountString.equalsIgnoreCase(decryptLabel(labelStart, 0xf7cd & labelStart, (byte) (-decodeTable[28])))) {
                        return new BBDeviceController.CurrencyCharacter[]{BBDeviceController.CurrencyCharacter.DIRHAM};
                    }
                    // For "﷼X", slot 1 gets RIYAL_2 and the next pass returns [RIYAL, RIYAL_2]
                    // without reading X; for "﷼" alone the array has one slot, so only RIYAL is
                    // stored.
                    if (charAt == '\ufdfc') {
                        // The riyal sign takes two display characters
                        currencyCharacter = BBDeviceController.CurrencyCharacter.RIYAL;
                        if (i + 1 < 3 && i + 1 < currencyCharacters.length) {
                            currencyCharacters[i + 1] = BBDeviceController.CurrencyCharacter.RIYAL_2;
                        }
                    } else {
                        // Any other unmapped character shows as a blank.
                        currencyCharacter = BBDeviceController.CurrencyCharacter.SPACE;
                    }
                }
                currencyCharacters[i] = currencyCharacter;
            }
        }
        return currencyCharacters;
    }
    /**
     * Narrows the requested mode to what the merchant allows by AND-ing bit masks; a null request
     * means all three entry methods. If fromBit finds no mode for the intersection, the merchant's
     * whole mask is used, and that result can itself be null. For example, a requested bit 0b110
     * against merchant modes 0b011 leaves 0b010, and fromBit(0b010) decides the mode.
     */
    public static TelveRa.CardMode resolveCardMode(@Nullable TelveRa.CardMode requestedMode, int merchantCardModes) {
        if (requestedMode == null) {
            requestedMode = TelveRa.CardMode.SWIPE_OR_INSERT_OR_TAP;
            int l = sequenceOffset + 89;
            sequenceIndex = l % 128;
            if (l % 2 == 0) {
            }
        }
        int bit = requestedMode.bit;
        int bitValue = bit & merchantCardModes;
        // Logs the requested bit, the merchant mask and their intersection under a decoded format
        // string.
        SpLogger.d(decryptLabel((short) decodeTable[122], 64940, (byte) (decodeTable[7] - 1)), bit, merchantCardModes, bitValue);
        requestedMode = TelveRa.CardMode.fromBit(bitValue);
        if (requestedMode == null) {
            requestedMode = TelveRa.CardMode.fromBit(merchantCardModes);
            int i = sequenceIndex + 55;
            sequenceOffset = i % 128;
            if (i % 2 == 0) {
            }
        }
        return requestedMode;
    }

    /**
     * False for balance and loyalty inquiries, VOID and PIN_CHANGE; true for every other value,
     * null included.
     */
    public static boolean needsAmount(TransactionType.InternalType transactionType) {
        return !(transactionType == TransactionType.InternalType.BALANCE_INQUIRY
                || transactionType == TransactionType.InternalType.LOYALTY_INQUIRY
                || transactionType == TransactionType.InternalType.VOID
                || transactionType == TransactionType.InternalType.PIN_CHANGE);
    }

    // Decodes a byte string from encodedKey
    private static String decryptString(byte seed, short lengthKey, short offsetKey) {
        // Each unit of lengthKey cuts four bytes and each unit of offsetKey moves the start back
        // two; with all arguments 0, 34 bytes are built and 33 deltas are read from positions 4 to
        // 36, the last element of encodedKey.
        int length = 34 - lengthKey * 4;
        int keyPos = 4 - offsetKey * 2;
        byte[] key = encodedKey;
        // The first byte is seed * 2 + 115; each later byte is the previous value minus the next
        // delta minus 4, cut to a byte when stored.
        int value = seed * 2 + 115;
        byte[] result = new byte[length];
        int last = length - 1;
        int index = 0;
        if (key == null) {
            value = -keyPos + value - 4;
            keyPos++;
        }
        while (true) {
            result[index] = (byte) value;
            if (index == last) {
                // The hibyte constructor with 0 turns each byte into one char from its low 8 bits,
                // so negative bytes become chars 128 to 255.
                return new String(result, 0);
            }
            index++;
            byte delta = key[keyPos];
            keyPos++;
            value = -delta + value - 4;
        }
    }

    private static void initEncodedKey() {
        encodedKey =
                new byte[]
                        {52, -112, 127, -36, 2, 8, -21, -6, 0, 7, -18, 14, 47, -73, 11, -11, 57, -75, -3, 7, -7, -11, 65, -38, -25, -18, 14, 13, -35, 7, 11, -35, 7, -7, -11, 75, -18};
        keyIndex = 0;
    }

    // Decodes a char string from decodeTable
    private static String decryptLabel(int start, int seed, byte lengthKey) {
        // The first char is 65020 - seed; each later one subtracts the next table entry, from
        // decodeTable[start + 5] on, plus 5, so start + 4 + length - 1 must stay inside the table;
        // length is 45 - lengthKey.
        int tablePos = start + 4;
        int value = 65020 - seed;
        int length = 45 - lengthKey;
        short[] table = decodeTable;
        int index = 0;
        char[] chars = new char[length];
        int last = length - 1;
        while (true) {
            chars[index] = (char) value;
            if (index == last) {
                // intern returns one shared instance for each distinct text, so repeated decodes
                // of a label do not keep separate copies.
                return new String(chars).intern();
            }
            tablePos++;
            index++;
            short delta = table[tablePos];
            int counter = sequenceOffset + 117;
            sequenceIndex = counter % 128;
            value = value - delta - 5;
        }
    }

    private static void initDecodeTable() {
        decodeTable = new short[]{102, 127, 125, 50, 1532, -1532, -30, 1, 2, -18, 5, -13, 2, -4, 63, -57, -35, 12, -18, -10, 13, -7, -22, 6, -11, -4, 73, -57, -42, 4, 6, -30, 1, 2, -18, 5, -13, 2, -4, 63, -89, -10, 4, 6, 64, -31, -39, 8, -6, -4, -18, -5, 8, -4, 37, 21, -10, -17, 8, -69, 63, -40, -35, -20, 10, -6, -12, -8, -2, -16, -10, 58, 21, -10, -18, 9, -69, 63, -55, -24, -19, -7, 4, -13, 53, 21, -10, -19, 10, -69, -30, 1, 2, -18, 5, -13, 2, -4, 63, -89, -3, 12, -18, -10, 13, -7, -22, 6, -11, -4, 73, -89, -10, 4, 6, 64, 2, -2, -8, -6, -13, 4, 41, -72, -3, -18, 66, -82, 79, -71, -8, 64, -90, -3, 9, -4, 63, -75, -14, -8, 77, -89, -3, 12, -18, -10, 13, -7, -22, 6, -11, -4};
        // seedValue feeds start offsets, for example 105 >>> 2 = 26 in toBBDeviceCardMode and 105
        // | 6 = 111 in toBBDeviceTransactionType.
        seedValue = 105;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes the cast to T a no-op, so the original throwable, checked or not, is
        // thrown as is; the RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
