/*
 * Requests the available currency list through the API service and returns it unchanged.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import java.util.List;

import retrofit2.Response;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.currency.Currency;

/**
 * Fetches the list that {@link telvera.sdk.network.SpApiService#getAvailableCurrencies} returns.
 */
public class GetAvailableCurrenciesJob extends SpRetryableApiJob<List<Currency>> {

    /**
     * The fixed key keeps at most one waiting job of this kind. The raw List.class stands for
     * List<Currency>, since a class literal cannot name the element type.
     */
    public GetAvailableCurrenciesJob() {
        super(new Params(10).singleInstanceBy("GetAvailableCurrenciesJob"), List.class);
    }

    /**
     * No parameters of its own are added.
     */
    @Override
    protected void onConstructParams() {
    }

    @Override
    Response<SpResponse<List<Currency>>> requestResponse() throws Exception {
        return getApiService().getAvailableCurrencies("getAvailableCurrencies", map).execute();
    }
}
