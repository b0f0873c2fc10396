/*
 * Unchecked wrapper that keeps any caught exception as its cause and can only be built through
 * wrap.
 */
package telvera.sdk.internal.pods.pax;

public class PaxCommException extends RuntimeException {

    public static PaxCommException wrap(Exception e) {
        return new PaxCommException(e);
    }

    private PaxCommException(Exception e) {
        super(e);
    }

}
