/*
 * Turns strings, doubles and BigDecimals into amounts scaled to a currency's number of decimals,
 * always rounding half-even. toEmvString also drops a decoded substring from the plain amount and
 * left-pads it with a decoded padding string to exactly 12 characters. The static block fills
 * keyBytes before anything else can call decodeString.
 */
package telvera.sdk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import telvera.sdk.models.currency.Currency;

public class MoneyUtils {

    public static final RoundingMode ROUNDING_MODE;

    static {
        initKeyBytes();
        // Half-even rounding sends ties to the even digit: with 2 decimals, 2.345 becomes 2.34 and
        // 2.355 becomes 2.36.
        ROUNDING_MODE = RoundingMode.HALF_EVEN;
    }

    public static BigDecimal fromString(String amount, Currency currency) {
        // The BigDecimal(String) constructor throws NumberFormatException on text that is not a
        // number.
        return new BigDecimal(amount).setScale(currency.getCurrencyDecimals(), ROUNDING_MODE);
    }

    public static BigDecimal fromDouble(double amount, Currency currency) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 becomes 0.1 and not its longer
        // binary expansion.
        return BigDecimal.valueOf(amount).setScale(currency.getCurrencyDecimals(), ROUNDING_MODE);
    }

    public static BigDecimal scale(BigDecimal bigDecimal, Currency currency) {
        return bigDecimal.setScale(currency.getCurrencyDecimals(), ROUNDING_MODE);
    }

    public static String plainString(BigDecimal bigDecimal, Currency currency) {
        return scale(bigDecimal, currency).toPlainString();
    }

    public static String toEmvString(BigDecimal bigDecimal, Currency currency) {
        String amountString = plainString(bigDecimal, currency);
        byte stripSeed = (byte) (keyBytes[4] - 1);
        byte stripBase = (byte) keyBytes[4];
        // replace removes every literal occurrence of the decoded string, not only the first.
        String strippedAmount = amountString.replace(decodeString(stripSeed, stripBase, (byte) (stripBase + 1)).intern(), "");
        byte paddingSeed = (byte) (keyBytes[4] - 1);
        String padding = decodeString(paddingSeed, (byte) -paddingSeed, (byte) keyBytes[4]).intern();
        // The prefix length is 12 minus the amount length; for example, a 3-character amount takes
        // 9 padding characters. An amount longer than 12 characters, or padding shorter than
        // needed, makes substring throw StringIndexOutOfBoundsException.
        padding = padding.substring(0, 12 - strippedAmount.length());
        return padding + strippedAmount;
    }

    /**
     * Builds size * 11 + 1 bytes. The first byte is 48 - base * 2. index is incremented before
     * each read, so the first delta comes from offset + 5, and each later byte adds its delta with
     * no extra step.
     */
    private static String decodeString(short offset, int size, byte base) {
        byte[] source = keyBytes;
        int value = 48 - base * 2;
        int index = offset + 4;
        int length = size * 11 + 1;
        int position = -1;
        byte[] result = new byte[length];
        int last = length - 1;
        while (true) {
            position++;
            result[position] = (byte) value;
            if (position == last) {
                return new String(result, 0);
            }
            index++;
            byte delta = source[index];
            value += delta;
        }
    }

    // no initializer: set by initKeyBytes() from the static block above
    private static byte[] keyBytes;

    private static void initKeyBytes() {
        keyBytes = new byte[]{2, -5, 47, -72, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }
}
