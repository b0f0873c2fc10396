/*
 * Gson model of a transaction reply: a TransactionResult, a map of extra-data containers keyed by
 * name, and raw TLV text. Subclasses such as LocalTransaction set the result directly. Balances
 * are extracted on demand by converting the container stored under "balances" into a list of
 * Balance.
 */
package telvera.sdk.models.transaction;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import telvera.sdk.models.ExtraDataContainer;

public class Transaction {

	public static final String EXTRA_DATA_KEY_BALANCE = "balances";

	/**
	 * Protected, so LocalTransaction can assign a locally built result.
	 */
	@SerializedName("transaction")
	protected TransactionResult mTransactionResult;

	@SerializedName("extra_data")
	private Map<String, ExtraDataContainer> mExtraData;

	@SerializedName("tlv")
	private String mTlv;

	/**
	 * Creates an empty map when none was deserialized, so callers always get a map, and anything
	 * they put into it stays on this object.
	 */
	public Map<String, ExtraDataContainer> getExtraData() {
		if (mExtraData == null) {
			mExtraData = new HashMap<>();
		}
		return mExtraData;
	}

	public TransactionResult getTransactionResult() {
		return mTransactionResult;
	}

	@Nullable
	public String getTlv() {
		return mTlv;
	}

	@Nullable
	public List<Balance> getBalances() {
		List<Balance> balances = null;
		// Returns null when there is no "balances" entry.
		if (getExtraData() != null && getExtraData().get(EXTRA_DATA_KEY_BALANCE) != null) {
			// The TypeToken carries the full generic type List<Balance> to getAs. A plain
			// List.class would lose the element type.
			Type restType = new TypeToken<List<Balance>>(){}.getType();
			balances = (List<Balance>) getExtraData().get(EXTRA_DATA_KEY_BALANCE).getAs(restType);
		}
		return balances;
	}
}
