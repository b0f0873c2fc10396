/*
 * Gson model wrapping a list of Balance entries. getBalance returns the list as stored, which may
 * be null.
 */
package telvera.sdk.models.transaction;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExtraData {

	@SerializedName("balances")
	private List<Balance> mBalances;

	public ExtraData() {
	}

	public List<Balance> getBalance() {
		return mBalances;
	}
}
