package telvera.sdk.models.history;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import telvera.sdk.models.transaction.TransactionResult;

/**
 * One page of transaction history, filled by Gson from the page, per_page, total and data keys.
 */
public class History {
    /**
     * The int fields read 0 when their key is absent from the response.
     */
    @SerializedName("page")
    private int mPage;

    @SerializedName("per_page")
    private int mPerPage;

    @SerializedName("total")
    private int mTotal;

    /**
     * Null when the response has no data key, because Gson sets only the keys present.
     */
    @SerializedName("data")
    private List<TransactionResult> mTransactionResults;

    /**
     * Get page number
     * @return page number
     */
    public int getPage() {
        return mPage;
    }

    /**
     * Get total transaction
     * @return total transaction
     */
    public int getTotal() {
        return mTotal;
    }

    /**
     * Get total per page
     * @return total per page.
     */
    public int getPerPage() {
        return mPerPage;
    }

    /**
     * Get list of transaction result
     * @return list of {@link TransactionResult}
     */
    public List<TransactionResult> getTransactionResults() {
        return mTransactionResults;
    }
}
