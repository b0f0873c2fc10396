/*
 * Checked exception, since it extends Throwable, that keeps only the keyboard library's numeric
 * code. The wrapped exception is not stored as its cause.
 */
package telvera.sdk.internal.pods.pax;

import com.pax.mposapi.KeyboardException;

public class PaxKeyboardException extends Throwable {

    public static PaxKeyboardException wrap(KeyboardException e) {
        return new PaxKeyboardException(e);
    }

    public final int code;

    private PaxKeyboardException(KeyboardException e) {
        this(e.exceptionCode);
    }

    private PaxKeyboardException(int code) {
        this.code = code;
    }

}
