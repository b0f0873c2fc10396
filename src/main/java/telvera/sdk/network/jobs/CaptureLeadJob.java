/*
 * Sends one lead, serialised to JSON with the shared Gson instance, through the API service's
 * captureLead call.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Response;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.merchant.Lead;
import telvera.sdk.network.GsonModule;

/**
 * Sends a sales lead to the server, as JSON. Needs no session.
 */
public class CaptureLeadJob extends OnAddJob<Boolean> {

    private final Lead mLead;

    public CaptureLeadJob(Lead lead) {
        // The single-instance key includes the lead's JSON, so identical leads collapse into one
        // queued job while different leads queue separately.
        super(new Params(10).singleInstanceBy("CaptureLeadJob" + GsonModule.getInstance().gson().toJson(lead)), Boolean.class);
        mLead = lead;
    }

    @Override
    protected void onConstructParams() {
        map.put("lead", GsonModule.getInstance().gson().toJson(mLead));
    }

    @Override
    Response<SpResponse<Boolean>> requestResponse() throws Exception {
        return getApiService().captureLead("captureLead", map).execute();
    }
}
