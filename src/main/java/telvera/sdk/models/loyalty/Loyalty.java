/*
 * Gson-mapped loyalty result holding the redeemables under redemption and a tracking_id string;
 * LoyaltyTransaction extends it with transaction amounts.
 */
package telvera.sdk.models.loyalty;

import com.google.gson.annotations.SerializedName;
import com.telvera.sdk.core.StringUtils;

import java.util.List;

public class Loyalty {
    @SerializedName("redemption")
    private List<Redeemable> mRedeemables;

    @SerializedName("tracking_id")
    private String mTrackingId;
    /**
     * Returns the list of redeemable
     * @return list of {@link Redeemable}
     */
    public List<Redeemable> getRedeemableList() {
        return mRedeemables;
    }

    /**
     * Redeemables are rendered through StringUtils.join rather than the list's own toString.
     */
    @Override
    public String toString() {
        return "Loyalty{" +
                "mTrackingId='" + mTrackingId + '\'' +
                ", mRedeemables=" + StringUtils.join(mRedeemables) +
                '}';
    }
}
