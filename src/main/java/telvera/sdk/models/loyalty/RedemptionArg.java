/*
 * Request payload naming one redeemable and the amount to redeem from it, serialized under id,
 * type and amount. Built only through from, which returns null unless the redeemable has a
 * redeemed amount above zero and no greater than its amount.
 */
package telvera.sdk.models.loyalty;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class RedemptionArg {
    @SerializedName("id")
    public final String id;

    @SerializedName("type")
    public final int redeemableTypeId;

    @SerializedName("amount")
    public final BigDecimal redeemAmount;

    @Nullable
    public static RedemptionArg from(@Nullable Redeemable redeemable) {
        // Example with amount 50: redeemed 50 or 50.00 passes, 0 or 50.01 gives null, and a
        // redeemable whose redeem was never called gives null.
        if (redeemable == null
                || redeemable.getRedeemed() == null
                || redeemable.getRedeemed().compareTo(BigDecimal.ZERO) <= 0
                || redeemable.getRedeemed().compareTo(redeemable.getAmount()) > 0) return null;

        return new RedemptionArg(redeemable);
    }

    private RedemptionArg(Redeemable redeemable) {
        this.id = redeemable.getId();
        this.redeemAmount = redeemable.getRedeemed();
        this.redeemableTypeId = redeemable.getRedeemableType().getEnumId();
    }

    @Override
    public String toString() {
        return "RedemptionArg{" +
                "id='" + id + '\'' +
                ", redeemableTypeId=" + redeemableTypeId +
                ", redeemAmount=" + redeemAmount +
                '}';
    }
}
