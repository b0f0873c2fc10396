/*
 * Unchecked exception that carries only a detail message and marks an operation as cancelled.
 */
package telvera.sdk.internal.pods.pax;

public class PaxCancellationException extends RuntimeException {

    public PaxCancellationException(String detailMessage) {
        super(detailMessage);
    }

}
