/*
 * Unchecked PIN-entry device exception with a numeric code, set directly or copied from a wrapped
 * PedException that stays as the cause. Two constants name the codes for cancelled and timed-out
 * input.
 */
package telvera.sdk.internal.pods.pax;

import com.pax.mposapi.PedException;

public class PaxPedException extends RuntimeException {

    public final int code;

    // -65842
    public static final int PED_ERR_INPUT_CANCEL = -0x10132;

    // -65851
    public static final int PED_ERR_INPUT_TIMEOUT = -0x1013B;

    public static PaxPedException wrap(PedException e) {
        return new PaxPedException(e);
    }

    public PaxPedException(int code) {
        super();
        this.code = code;
    }

    private PaxPedException(PedException e) {
        super(e);
        code = e.exceptionCode;
    }

}
