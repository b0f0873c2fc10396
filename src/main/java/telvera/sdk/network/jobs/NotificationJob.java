/*
 * Base for notification jobs: subclasses fill the inherited map, and requestResponse rebuilds the
 * request path from ENCODED and sends the map through the API service's notification call.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;
import telvera.sdk.network.SpApiService;

/**
 * Base job that sends a notification request.
 */
public abstract class NotificationJob extends SpRetryableApiJob<Boolean> {

    private static final byte[] ENCODED = {126, 66, -30, 127, 19, -4, 15, 27, -28, 0, 16, 8, 2, 11, 7, -14, 16, -1, 6};

    NotificationJob(Params params) {
        super(params, Boolean.class);
    }

    @Override
    Response<SpResponse<Boolean>> requestResponse() throws Exception {
        SpApiService apiService = getApiService();
        // Decode the obfuscated request path from ENCODED
        byte seed = (byte) ENCODED[9];
        int position = -1;
        // Every length, start and offset comes from one table byte: the index is seed * 4 + 4, the
        // length seed * 3 + 16, and the first character seed * 2 + 115.
        int index = seed * 4 + 4;
        byte[] source = ENCODED;
        int length = seed * 3 + 16;
        int current = seed * 2 + 115;
        byte[] chars = new byte[length];
        int last = length - 1;
        while (true) {
            position++;
            chars[position] = (byte) current;
            if (position == last) {
                return apiService.sendNotification(new String(chars, 0).intern(), map).execute();
            }
            // Each later character is the previous minus the table byte plus 5.
            int delta = -source[index];
            index++;
            current = current + delta + 5;
        }
    }

}
