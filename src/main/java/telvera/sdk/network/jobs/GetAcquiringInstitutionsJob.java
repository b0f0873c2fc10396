/*
 * Requests the acquiring institution list through the API service and returns the server's list
 * unchanged.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import java.util.List;

import retrofit2.Response;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.institutions.AcquiringInstitution;

/**
 * Fetches the list that {@link telvera.sdk.network.SpApiService#getAcquiringInstitutions} returns.
 */
public class GetAcquiringInstitutionsJob extends SpRetryableApiJob<List<AcquiringInstitution>> {

    /**
     * The fixed singleInstanceBy key lets only one such job wait in the queue at a time.
     * List.class is passed raw because a class literal cannot carry the element type.
     */
    public GetAcquiringInstitutionsJob() {
        super(new Params(10).singleInstanceBy("GetAcquiringInstitutionsJob"), List.class);
    }

    /**
     * Adds nothing, so the request carries only what map already holds.
     */
    @Override
    protected void onConstructParams() {
    }

    @Override
    Response<SpResponse<List<AcquiringInstitution>>> requestResponse() throws Exception {
        return getApiService().getAcquiringInstitutions("getAcquiringInstitutions", map).execute();
    }
}
