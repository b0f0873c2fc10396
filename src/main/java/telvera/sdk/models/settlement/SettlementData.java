/*
 * Gson model of settlement totals in a single currency: overall amount and count, tip amount and
 * count, the Currency, and a breakdown by transaction type. PendingSettlementData extends it with
 * a group name, and PendingSettlementSummary uses it directly for grand totals.
 */
package telvera.sdk.models.settlement;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

import telvera.sdk.models.currency.Currency;

public class SettlementData {

	/**
	 * Amounts are BigDecimal so decimal values stay exact. Counts are primitive ints that default
	 * to 0 when absent, while absent amounts, currency or list stay null.
	 */
	@SerializedName("total_amount")
	private BigDecimal mTotalAmount;
	@SerializedName("total_count")
	private int mTotalCount;
	@SerializedName("total_tip_amount")
	private BigDecimal mTotalTipAmount;
	@SerializedName("total_tip_count")
	private int mTotalTipCount;
	@SerializedName("currency")
	private Currency mCurrency;
	@SerializedName("transaction_list")
	private List<PendingSettlementTransaction> mTransactionList;

	public BigDecimal getTotalAmount() {
		return mTotalAmount;
	}

	public int getTotalCount() {
		return mTotalCount;
	}

	public BigDecimal getTotalTipAmount() {
		return mTotalTipAmount;
	}

	public int getTotalTipCount() {
		return mTotalTipCount;
	}

	public Currency getCurrency() {
		return mCurrency;
	}

	public List<PendingSettlementTransaction> getTransactionList() {
		return mTransactionList;
	}
}
