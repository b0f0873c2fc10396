package telvera.sdk.willcurrie.decoders;

/**
 * Turns the hex value of one tag into readable text.
 */
public interface Decoder {

    String decode(String hexValue);
}
