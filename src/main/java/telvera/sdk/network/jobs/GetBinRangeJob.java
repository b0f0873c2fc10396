/*
 * Requests the BIN ranges and, before returning them, stores a non-null list through BinMapUtils.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;
import com.telvera.sdk.core.error.SpException;

import java.util.List;

import retrofit2.Response;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.transaction.Bin;
import telvera.sdk.utils.BinMapUtils;

/**
 * Fetches the BIN ranges and stores them through {@link BinMapUtils}.
 */
public class GetBinRangeJob extends SpRetryableApiJob<List<Bin>> {

    public GetBinRangeJob() {
        // The fixed singleInstanceBy key keeps one waiting job of this kind; List.class is raw for
        // the same reason as in the other list jobs.
        super(new Params(10).singleInstanceBy("GetBinRangeJob"), List.class);
    }

    @Override
    protected void onConstructParams() {
    }

    @Override
    Response<SpResponse<List<Bin>>> requestResponse() throws Exception {
        return getApiService().getBinRange("getBinRange", map).execute();
    }

    /**
     * Saving happens while the result is validated, so callers get the list only after it is
     * stored. A null result passes through without being saved.
     */
    @Override
    protected List<Bin> onValidateResult(List<Bin> result) throws SpException {
        if (result != null) {
            BinMapUtils.saveBinRange(getApplicationContext(), result);
        }
        return result;
    }
}
