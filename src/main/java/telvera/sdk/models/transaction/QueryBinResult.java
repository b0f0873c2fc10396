/*
 * Gson model of a BIN query reply delivered through QueryBinCallback: a Bin record plus a list of
 * Tid terminal entries.
 */
package telvera.sdk.models.transaction;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QueryBinResult {

	@SerializedName("bin")
	private Bin mBin;

	/**
	 * The key "TIDs" is mixed case and must match the reply exactly.
	 */
	@SerializedName("TIDs")
	private List<Tid> mTids;

	public QueryBinResult() {
	}

	public Bin getBin() {
		return mBin;
	}

	public List<Tid> getTids() {
		return mTids;
	}
}
