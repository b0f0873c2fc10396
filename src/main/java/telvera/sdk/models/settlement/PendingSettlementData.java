/*
 * Gson model of one pending settlement entry: the inherited settlement totals plus a group name
 * read from "group_name".
 */
package telvera.sdk.models.settlement;

import com.google.gson.annotations.SerializedName;

public class PendingSettlementData extends SettlementData {

	@SerializedName("group_name")
	private String mGroupName;

	public String getGroupName() {
		return mGroupName;
	}
}
