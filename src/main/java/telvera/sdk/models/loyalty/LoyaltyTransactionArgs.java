/*
 * Tracks one loyalty request: a locally generated six-digit id and creation time, plus the
 * LoyaltyTransaction once one is assigned to the public field. Until then the local id and the
 * ABORT reason apply; afterwards the assigned transaction's id and TIMEOUT.
 */
package telvera.sdk.models.loyalty;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.Date;
import java.util.Random;

import telvera.sdk.utils.SpConstants;

public class LoyaltyTransactionArgs implements Serializable {

    private static Random random = new Random(System.currentTimeMillis());

    @Nullable
    public LoyaltyTransaction loyaltyTransaction;
    public final String initialId;
    public final Date timestamp;

    protected LoyaltyTransactionArgs(String initialId, Date timestamp) {
        this.initialId = initialId;
        this.timestamp = timestamp;
    }

    public static LoyaltyTransactionArgs newArgs() {
        Date date = new Date();
        // nextInt(899999) gives 0 to 899998, so ids run from 100000 to 999998 and always have six
        // digits.
        String id = String.valueOf(100000 + random.nextInt(899999));
        return new LoyaltyTransactionArgs(id, date);
    }

    public String getLoyaltyTransactionId() {
        return loyaltyTransaction == null ? initialId : loyaltyTransaction.getLoyaltyTransactionId();
    }

    public SpConstants.LoyaltyCancelReason getCancelReason() {
        return loyaltyTransaction == null ? SpConstants.LoyaltyCancelReason.ABORT : SpConstants.LoyaltyCancelReason.TIMEOUT;
    }

}
