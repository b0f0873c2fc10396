/*
 * Gson model of one line in a settlement breakdown, grouped by transaction type. It holds the
 * numeric type id, a text label for the type, a count and an amount, as the server sent them.
 */
package telvera.sdk.models.settlement;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class PendingSettlementTransaction {

	@SerializedName("transaction_type_enum_id")
	private int mTransactionTypeEnumId;
	@SerializedName("transaction_type")
	private String mTransactionType;
	/**
	 * A primitive int, so it reads as 0 when the key is missing; a missing amount stays null.
	 */
	@SerializedName("count")
	private int mCount;
	@SerializedName("amount")
	private BigDecimal mAmount;

	public int getTransactionTypeEnumId() {
		return mTransactionTypeEnumId;
	}

	public String getTransactionType() {
		return mTransactionType;
	}

	public int getCount() {
		return mCount;
	}

	public BigDecimal getAmount() {
		return mAmount;
	}
}
