/*
 * Unchecked magnetic-stripe reader exception with a numeric code. The code is set directly or
 * copied from a wrapped MagException, which is kept as the cause.
 */
package telvera.sdk.internal.pods.pax;

import com.pax.mposapi.MagException;

public class PaxMagException extends RuntimeException {

    public static final int MAG_ERR_START = -0x20000;
    public static final int NOT_AVAILABLE = 0xFFFF;
    public static final int BAD_SWIPE = 44;

    /**
     * Callers compare this with the constants above; wrapped instances take the library's
     * exceptionCode unchanged.
     */
    public final int code;

    public static PaxMagException wrap(MagException e) {
        return new PaxMagException(e);
    }

    public PaxMagException(int code) {
        super();
        this.code = code;
    }

    private PaxMagException(MagException e) {
        super(e);
        this.code = e.exceptionCode;
    }

}
