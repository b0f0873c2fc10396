/*
 * Base for receipt jobs: it fixes the result type to String and synchronously sends whatever
 * this.map holds to the receipt endpoint, whose name is rebuilt from sData on each call.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;
import telvera.sdk.network.SpApiService;

public abstract class ReceiptJob extends AuthenticatedJob<String> {

    private static final byte[] sData = new byte[]{2, -5, 47, -72, 5, 22, -27, 26, 5, 9, 11, 14, 11};

    ReceiptJob(Params params) {
        super(params, String.class);
    }

    @Override
    Response<SpResponse<String>> requestResponse() throws Exception {
        SpApiService apiService = getApiService();
        // Decodes an obfuscated string from sData.
        int value = 103;
        int index = 3;
        byte[] bArr = new byte[10];
        for (int i = 0; ; i++) {
            bArr[i] = (byte) value;
            // index is raised before each update, so the nine updates read sData[4] through
            // sData[12], the last entry.
            index++;
            if (i == 9) {
                return apiService.getReceipt(new String(bArr, 0).intern(), this.map).execute();
            }
            value = value + sData[index] - 7;
        }
    }
}
