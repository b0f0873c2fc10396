/*
 * Gson model of one statistics row: a transaction type id, a description, a count, an amount and a
 * datetime. Only the description and datetime getters are marked @Nullable. A missing count or
 * type id reads as 0.
 */
package telvera.sdk.models.statistics;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;

public class Statistics {

	/**
	 * The field name differs from its getter, getTransactionTypeEnumId. The JSON key, not the
	 * field name, must match the server.
	 */
	@SerializedName("transaction_type_enum_id")
	private int mTransactionEnumId;
	@SerializedName("transaction_description")
	private String mTransactionDescription;
	@SerializedName("count")
	private int mCount;
	@SerializedName("amount")
	private BigDecimal mAmount;
	@SerializedName("transaction_datetime")
	private Date mTransactionDatetime;

	public int getTransactionTypeEnumId() {
		return mTransactionEnumId;
	}

	@Nullable
	public String getTransactionDescription() {
		return mTransactionDescription;
	}

	public int getCount() {
		return mCount;
	}

	public BigDecimal getAmount() {
		return mAmount;
	}

	@Nullable
	public Date getTransactionDatetime() {
		return mTransactionDatetime;
	}
}
