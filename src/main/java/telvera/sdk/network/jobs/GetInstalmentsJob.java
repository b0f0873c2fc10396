/*
 * Requests the instalment list through the API service and returns it unchanged.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import java.util.List;

import retrofit2.Response;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.transaction.Instalment;

/**
 * Fetches the list that {@link telvera.sdk.network.SpApiService#getInstalments} returns.
 */
public class GetInstalmentsJob extends SpRetryableApiJob<List<Instalment>> {

    public GetInstalmentsJob() {
        // The constant key keeps at most one such job waiting; the raw List.class stands for
        // List<Instalment>.
        super(new Params(10).singleInstanceBy("GetInstalmentsJob"), List.class);
    }

    /**
     * Adds no request parameters.
     */
    @Override
    protected void onConstructParams() {
    }

    @Override
    Response<SpResponse<List<Instalment>>> requestResponse() throws Exception {
        return getApiService().getInstalments("getInstalments", map).execute();
    }
}
