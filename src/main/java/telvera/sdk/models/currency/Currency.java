package telvera.sdk.models.currency;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.UUID;

/**
 * This object contains the information about a currency
 */
@SuppressWarnings("unused")
public class Currency implements Serializable {
    @SerializedName("currency_id")
    private UUID mCurrencyId;

    @SerializedName("currency_name")
    private String mCurrencyName;

    @SerializedName("currency_symbol")
    private String mCurrencySymbol;

    /**
     * Held as an int, so a code prints without leading zeros, e.g. 36 rather than 036.
     */
    @SerializedName("currency_iso4217")
    private int mCurrencyIso4217;

    /**
     * When the key is absent, an int field stays 0, which cannot be told apart from a currency
     * that has no decimal places.
     */
    @SerializedName("currency_decimals")
    private int mCurrencyDecimals;

    /**
     * A no-argument constructor, so an instance can be built empty and filled field by field.
     */
    public Currency() {
    }

    /**
     * Returns the TelveRa id of the currency
     */
    public UUID getCurrencyId() {
        // Not marked @Nullable, but this is null when "currency_id" is missing from the payload.
        return mCurrencyId;
    }

    /**
     * Returns the name of the currency (e.g. Indian Rupee)
     */
    public
    @Nullable
    String getCurrencyName() {
        return mCurrencyName;
    }

    /**
     * Returns a symbol for the currency (e.g. the rupee sign)
     */
    public
    @Nullable
    String getCurrencySymbol() {
        return mCurrencySymbol;
    }

    /**
     * Returns the ISO 4217 code of the currency (e.g. "356" for Indian Rupee)
     */
    public int getCurrencyIso4217() {
        return mCurrencyIso4217;
    }

    /**
     * Returns the number of decimal places in the currency
     */
    public int getCurrencyDecimals() {
        return mCurrencyDecimals;
    }

    @Override
    public String toString() {
        return "Currency{" +
                "CurrencyId=" + mCurrencyId +
                ", Name='" + mCurrencyName + '\'' +
                ", Symbol='" + mCurrencySymbol + '\'' +
                ", Iso4217=" + mCurrencyIso4217 +
                ", Decimals=" + mCurrencyDecimals +
                '}';
    }
}
