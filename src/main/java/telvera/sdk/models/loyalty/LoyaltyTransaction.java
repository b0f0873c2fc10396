/*
 * Extends Loyalty with a loyalty_txn_id and adjusted and discount amounts read by Gson, so one
 * object carries both the redeemables and the transaction figures.
 */
package telvera.sdk.models.loyalty;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class LoyaltyTransaction extends Loyalty implements Serializable {

    @SerializedName("loyalty_txn_id")
    private String mLoyaltyTransactionId;

    @SerializedName("adjusted_amount")
    private BigDecimal mAdjustedAmount;

    @SerializedName("discount_amount")
    private BigDecimal mDiscountAmount;

    /**
     * BigDecimal keeps the decimal digits given in JSON; the value is null when its key is absent.
     */
    public BigDecimal getAdjustedAmount() {
        return mAdjustedAmount;
    }

    public BigDecimal getDiscountAmount() {
        return mDiscountAmount;
    }

    public String getLoyaltyTransactionId() {
        return mLoyaltyTransactionId;
    }

    /**
     * Appends the Loyalty part via super.toString after its own fields.
     */
    @Override
    public String toString() {
        return "LoyaltyTransaction{" +
                "mAdjustedAmount=" + mAdjustedAmount +
                ", mDiscountAmount=" + mDiscountAmount +
                ", mLoyaltyTransactionId='" + mLoyaltyTransactionId + '\'' +
                "} " + super.toString();
    }

}
