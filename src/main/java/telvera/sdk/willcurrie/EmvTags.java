package telvera.sdk.willcurrie;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import telvera.sdk.willcurrie.decoders.Decoder;
import telvera.sdk.willcurrie.decoders.TVRDecoder;
import telvera.sdk.willcurrie.decoders.TerminalTxQualifiersDecoder;

/**
 * How EMV tags are shown: text tags as text, the TVR and the terminal transaction qualifiers as
 * their bits, all others as hex.
 */
public class EmvTags {

    private static final Decoder TEXT = new Decoder() {
        @Override
        public String decode(String hexValue) {
            byte[] bytes = new byte[hexValue.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hexValue.substring(i * 2, i * 2 + 2), 16);
            }
            return new String(bytes, StandardCharsets.ISO_8859_1).trim();
        }
    };

    public static final Map<String, Decoder> METADATA;

    static {
        Map<String, Decoder> metadata = new HashMap<>();
        // application label, cardholder name, language preference, preferred name, merchant name
        for (String tag : new String[]{"50", "5F20", "5F2D", "9F12", "9F4E"}) {
            metadata.put(tag, TEXT);
        }
        metadata.put("95", new TVRDecoder());
        metadata.put("9F66", new TerminalTxQualifiersDecoder());
        METADATA = Collections.unmodifiableMap(metadata);
    }
}
