package telvera.sdk.willcurrie.decoders;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a bit field of a fixed number of hex digits. The mappings come in pairs: a bit pattern,
 * then the text shown when the value matches it. A pattern as long as the field is a hex mask
 * whose bits must all be set; a pattern of one character per bit is matched bit by bit, where
 * '1' and '0' must match and any other character matches either.
 */
public class FixedLengthDecoder implements Decoder {

    private final int fieldLength;
    private final String[] mappings;

    public FixedLengthDecoder(int fieldLength, String... mappings) {
        this.fieldLength = fieldLength;
        this.mappings = mappings;
    }

    /**
     * The texts of every pattern the value matches, one a line; the value as given when it is
     * not a hex string of the field's length.
     */
    @Override
    public String decode(String hexValue) {
        if (hexValue == null || hexValue.length() != fieldLength || !hexValue.matches("[0-9A-Fa-f]*")) {
            return hexValue;
        }
        List<String> matched = new ArrayList<>();
        for (int i = 0; i + 1 < mappings.length; i += 2) {
            if (matches(hexValue, mappings[i])) {
                matched.add(mappings[i + 1]);
            }
        }
        StringBuilder builder = new StringBuilder();
        for (String text : matched) {
            builder.append(builder.length() > 0 ? "\n" : "").append(text);
        }
        return builder.toString();
    }

    private boolean matches(String hexValue, String pattern) {
        if (pattern.length() == fieldLength && pattern.matches("[0-9A-Fa-f]*")) {
            boolean any = false;
            for (int i = 0; i < fieldLength; i++) {
                int mask = Character.digit(pattern.charAt(i), 16);
                any |= mask != 0;
                if ((Character.digit(hexValue.charAt(i), 16) & mask) != mask) {
                    return false;
                }
            }
            return any;
        }
        if (pattern.length() == fieldLength * 4) {
            for (int i = 0; i < pattern.length(); i++) {
                int bit = (Character.digit(hexValue.charAt(i / 4), 16) >> (3 - i % 4)) & 1;
                char wanted = pattern.charAt(i);
                if ((wanted == '1' && bit != 1) || (wanted == '0' && bit != 0)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
