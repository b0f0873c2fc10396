package telvera.sdk.models.loyalty;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import telvera.sdk.TelveRa;

/**
 * One redeemable item. Gson fills every field except mRedeemed, which callers set through redeem.
 */
public class Redeemable {
    @SerializedName("id")
    private String mId;

    @SerializedName("name")
    private String name;

    /**
     * Raw type id; getRedeemableType converts it through RedeemableType.fromEnumId on every call.
     */
    @SerializedName("type")
    private int mRedeemableTypeEnumId;

    @SerializedName("amount")
    private BigDecimal mAmount;

    @SerializedName("unit")
    private String unit;

    @SerializedName("balance")
    private BigDecimal mBalance;

    /**
     * Being transient, Gson neither reads nor writes it, so the chosen amount stays local to this
     * object.
     */
    private transient BigDecimal mRedeemed;


    /**
     * Get the redeemable id
     * @return id
     */
    public String getId() {
        return mId;
    }

    /**
     * Get redeemable name
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Get redeemable type
     * @return {@link TelveRa.RedeemableType}
     */
    public TelveRa.RedeemableType getRedeemableType() {
        return TelveRa.RedeemableType.fromEnumId(mRedeemableTypeEnumId);
    }

    /**
     * Get redeemable amount
     * @return amount
     */
    public BigDecimal getAmount() {
        return mAmount;
    }

    /**
     * Get redeemable unit, its currency or miles or points etc
     * @return unit
     */
    public String getUnit() {
        return unit;
    }


    /**
     * Get redeemable balance
     * @return balance
     */
    public BigDecimal getBalance() {
        return mBalance;
    }

    /**
     * For redeeming user specific amount
     * @param redeemed the redeemed amount for this point
     */
    public void redeem (BigDecimal redeemed) {
        // Stored unchecked; RedemptionArg.from returns null unless the value is above zero and no
        // more than getAmount.
        this.mRedeemed = redeemed;
    }

    /**
     * Get the amount redeemed
     * @return amount redeemed, if null this particular point is not being redeemed
     */
    public BigDecimal getRedeemed() {
        return mRedeemed;
    }

    /**
     * mRedeemed is not included in this output.
     */
    @Override
    public String toString() {
        return "Redeemable{" +
                "mId='" + mId + '\'' +
                ", name='" + name + '\'' +
                ", mRedeemableTypeEnumId=" + mRedeemableTypeEnumId +
                ", mAmount=" + mAmount +
                ", unit='" + unit + '\'' +
                ", mBalance=" + mBalance +
                '}';
    }
}
