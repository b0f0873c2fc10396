package telvera.sdk.utils;

/**
 * Constants shared by the SDK's server calls.
 */
public class SpConstants {

    /**
     * The status code of a reply whose operation succeeded.
     */
    public static final int SUCCESS_RESPONSE = 200;

    /**
     * Why a loyalty transaction is cancelled, sent to the server by its id.
     */
    public enum LoyaltyCancelReason {
        ABORT(1),
        TIMEOUT(2);

        public final int enumId;

        LoyaltyCancelReason(int enumId) {
            this.enumId = enumId;
        }
    }
}
