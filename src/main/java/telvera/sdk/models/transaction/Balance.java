/*
 * Gson model of one account balance, read from ExtraData and from Transaction.getBalances. Account
 * and amount types arrive as integer ids and are mapped to TelveRa enums each time a getter is
 * called. The currency is kept twice, as a numeric code and as a Currency object.
 */
package telvera.sdk.models.transaction;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

import telvera.sdk.TelveRa;
import telvera.sdk.models.currency.Currency;

public class Balance {

	@SerializedName("account_type")
	private int mAccountType;
	@SerializedName("amount_type")
	private int mAmountType;
	@SerializedName("currency_code")
	private int mCurrencyCode;
	@SerializedName("currency")
	private Currency mCurrency;
	@SerializedName("amount")
	private BigDecimal mAmount;

	public Balance() {
	}

	/**
	 * The mapping runs on every call rather than at deserialization, so an unrecognised id only
	 * shows up here, as whatever fromEnumId returns.
	 */
	public TelveRa.AccountType getAccountType() {
		return TelveRa.AccountType.fromEnumId(mAccountType);
	}

	public TelveRa.AmountType getAmountType() {
		return TelveRa.AmountType.fromEnumId(mAmountType);
	}

	public int getCurrencyCode() {
		return mCurrencyCode;
	}

	public Currency getCurrency() {
		return mCurrency;
	}

	public BigDecimal getAmount() {
		return mAmount;
	}
}
