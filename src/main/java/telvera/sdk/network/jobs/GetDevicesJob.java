/*
 * Requests the device list through the API service and returns the server's list as it is.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import java.util.List;

import retrofit2.Response;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.device.Device;

/**
 * Fetches the list that {@link telvera.sdk.network.SpApiService#getDevices} returns.
 */
public class GetDevicesJob extends SpRetryableApiJob<List<Device>> {

    public GetDevicesJob() {
        // The constant singleInstanceBy key lets only one such job wait at a time; List.class is
        // raw because the element type cannot be named in a class literal.
        super(new Params(10).singleInstanceBy("GetDevicesJob"), List.class);
    }

    @Override
    protected void onConstructParams() {
    }

    @Override
    Response<SpResponse<List<Device>>> requestResponse() throws Exception {
        return getApiService().getDevices("getDevices", map).execute();
    }
}
