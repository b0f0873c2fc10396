/*
 * Unchecked exception for chip-card reader errors that holds a numeric code. The code is either
 * given directly or copied from a wrapped library IccException, which is kept as the cause. Each
 * constant is a negative code at or just below ICC_ERR_START.
 */
package telvera.sdk.internal.pods.pax;

import com.pax.mposapi.IccException;

public class PaxIccException extends RuntimeException {

    //-196608
    public static final int ICC_ERR_START = -0x30000;
    
    //-196609
    public static final int ICC_ERR_TIMEOUT = -0x30001;
    
    //-196610
    public static final int ICC_ERR_PULLOUT_CARD = -0x30002;
    
    //-196611
    public static final int ICC_ERR_PARITY = -0x30003;
    
    //-196612
    public static final int ICC_ERR_CHANNEL = -0x30004;
    
    //-196613
    public static final int ICC_ERR_DATA_LEN_OUT = -0x30005;
    
    //-196614
    public static final int ICC_ERR_PROTOCOL = -0x30006;
    
    //-196615
    public static final int ICC_ERR_NO_RESET_CARD = -0x30007;
    
    //-196863
    public static final int ICC_ERR_NOT_CALL = -0x300FF;
    
    /**
     * Callers compare this against the constants; for wrapped exceptions it equals the library's
     * exceptionCode.
     */
    public final int code;

    public static PaxIccException wrap(IccException e) {
        return new PaxIccException(e);
    }

    public PaxIccException(int code) {
        super();
        this.code = code;
    }

    private PaxIccException(IccException e) {
        super(e);
        this.code = e.exceptionCode;
    }

}
