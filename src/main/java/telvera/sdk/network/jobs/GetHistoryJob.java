/*
 * Holds the shared request for History results. Subclasses pass their own Params and fill the map,
 * and requestResponse sends it through getHistory under an endpoint string built by
 * decodeHistoryKey.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;
import telvera.sdk.models.history.History;

public abstract class GetHistoryJob extends SpRetryableApiJob<History> {

    /**
     * This constructor is package-private, so only jobs in this package can extend the class; it
     * fixes History.class as the result type.
     */
    GetHistoryJob(Params params) {
        super(params, History.class);
    }

    @Override
    Response<SpResponse<History>> requestResponse() throws Exception {
        return getApiService().getHistory(decodeHistoryKey((byte) encodedKeys[10], (byte) encodedKeys[10], (byte) (encodedKeys[10] - 1)), map).execute();
    }

    // Decodes an obfuscated string from the key table.
    private static final byte[] encodedKeys = new byte[]{101, 8, -27, 62, 3, 20, -39, 38, 15, 6, 0, 8, 12};

    /**
     * Builds len * 3 + 10 characters from code 103 - key * 4, adding each next table byte minus 5
     * from index start + 5, and returns an interned string.
     */
    private static String decodeHistoryKey(byte key, byte len, byte start) {
        byte[] keysTemp = encodedKeys;
        int len2 = len * 3 + 10;
        byte[] newKey = new byte[len2];
        int k1 = len2 - 1;
        int keyIndex = start + 4;
        int value = 103 - key * 4;
        int pos = 0;
        while (true) {
            keyIndex++;
            newKey[pos] = (byte) value;
            if (pos == k1) {
                return new String(newKey, 0).intern();
            }
            pos++;
            value = value + keysTemp[keyIndex] - 5;
        }
    }
}
