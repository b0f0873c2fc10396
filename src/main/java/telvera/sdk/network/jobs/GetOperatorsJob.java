/*
 * Requests the operator list through the API service and returns it unchanged.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import java.util.List;

import retrofit2.Response;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.operator.Operator;

/**
 * Fetches the list that {@link telvera.sdk.network.SpApiService#getOperators} returns.
 */
public class GetOperatorsJob extends SpRetryableApiJob<List<Operator>> {

    public GetOperatorsJob() {
        // The singleInstanceBy key never changes, so at most one such job waits at a time;
        // List.class is raw for the generic list.
        super(new Params(10).singleInstanceBy("GetOperatorsJob"), List.class);
    }

    @Override
    protected void onConstructParams() {
    }

    @Override
    Response<SpResponse<List<Operator>>> requestResponse() throws Exception {
        return getApiService().getOperators("getOperators", map).execute();
    }
}
