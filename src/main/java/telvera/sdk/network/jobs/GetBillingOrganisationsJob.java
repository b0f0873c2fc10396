/*
 * Requests the billing organisation list through the API service and returns it as the server sent
 * it.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import java.util.List;

import retrofit2.Response;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.billing.BillingOrganisation;

/**
 * Fetches the list that {@link telvera.sdk.network.SpApiService#getBillingOrganisations} returns.
 */
public class GetBillingOrganisationsJob extends SpRetryableApiJob<List<BillingOrganisation>> {

    /**
     * Only one such job can wait in the queue at once, because the singleInstanceBy key never
     * changes. List.class is raw because a class literal cannot name List<BillingOrganisation>.
     */
    public GetBillingOrganisationsJob() {
        super(new Params(10).singleInstanceBy("GetBillingOrganisationsJob"), List.class);
    }

    /**
     * Leaves map as the base class built it.
     */
    @Override
    protected void onConstructParams() {
    }

    @Override
    Response<SpResponse<List<BillingOrganisation>>> requestResponse() throws Exception {
        return getApiService().getBillingOrganisations("getBillingOrganisations", map).execute();
    }
}
