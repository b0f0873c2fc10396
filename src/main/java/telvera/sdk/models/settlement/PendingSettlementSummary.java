/*
 * Gson model of the pending settlement summary delivered through
 * GetPendingSettlementSummaryCallback: a timestamp, a flag for a settlement already in progress,
 * one entry per pending group, and grand totals. No setters or constructors are declared, so the
 * fields hold whatever deserialization put in them. The getters return them as stored, so a list
 * or the date is null when its key is absent.
 */
package telvera.sdk.models.settlement;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class PendingSettlementSummary {

	@SerializedName("datetime")
	private Date mDate;
	@SerializedName("settlement_in_progress")
	private boolean mSettlementInProgress;
	/**
	 * Pending entries carry a group name, while the grand totals use plain SettlementData, which
	 * has none.
	 */
	@SerializedName("pending_settlements")
	private List<PendingSettlementData> mPendingSettlementDataList;
	@SerializedName("grand_totals")
	private List<SettlementData> mGrandTotals;

	public Date getDate() {
		return mDate;
	}

	public boolean isSettlementInProgress() {
		return mSettlementInProgress;
	}

	public List<PendingSettlementData> getPendingSettlementDataList() {
		return mPendingSettlementDataList;
	}

	public List<SettlementData> getGrandTotals() {
		return mGrandTotals;
	}
}
