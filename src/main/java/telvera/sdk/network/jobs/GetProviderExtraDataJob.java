/*
 * Requests extra data for a named provider, optionally with caller parameters. The constructor
 * fixes a single-instance key built from decode plus the provider name and the params map.
 * onConstructParams puts the provider name and, when present, the params as a Gson JSON string
 * into the inherited map, which requestResponse sends to getExtraDataProvider. The four decode
 * calls read consecutive, non-overlapping slices of ENCODED.
 */
package telvera.sdk.network.jobs;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;

import java.util.Map;

import retrofit2.Response;

import telvera.sdk.models.ExtraDataContainer;
import telvera.sdk.models.SpResponse;
import telvera.sdk.network.GsonModule;

/**
 * Get the additional data from a provider
 */
public class GetProviderExtraDataJob extends AuthenticatedJob<ExtraDataContainer> {

    // Encoded string data read by decode()
    private static final byte[] ENCODED = {101, 4, 60, 49, 27, 12, -39, 31, -6, 4, -16, -8, -2, 10, -48, 48, -7, -5,
            -20, -32, 26, 16, -22, -42, -1, -6, 4, -16, -8, -2, 10, 16, -7, -5, -20, -5, 2, -6, 16, -22, -6, 16, -22,
            -20, 31, -6, 4, -16, -8, -2, 10};

    private final String mProviderName;
    @Nullable
    private final Map<String, Object> mParams;

    public GetProviderExtraDataJob(String providerName, @Nullable Map<String, Object> params) {
        // ENCODED[24] is -1, giving keys 0, 0 and -1: length 21, with the 20 additions reading
        // ENCODED[4..23]. Concatenation uses the map's toString, or "null" when params is null, so
        // two jobs for the same provider with equal-printing params share a key.
        super(new Params(10).singleInstanceBy(decode((byte) (ENCODED[24] + 1), (byte) (ENCODED[24] + 1),
                        ENCODED[24]).intern() + providerName + params),
                ExtraDataContainer.class);
        mProviderName = providerName;
        mParams = params;
    }

    @Override
    protected void onConstructParams() {
        // ENCODED[5] + 1 is 13, so this key has length 8 and reads ENCODED[24..30].
        map.put(decode((byte) (ENCODED[5] + 1), (byte) 41, (byte) 19).intern(), mProviderName);
        // The params entry is sent only when params were given; otherwise the map holds just the
        // provider name.
        if (mParams != null) {
            // ENCODED[5] - 1 is 11, so this key is 10 long and reads ENCODED[31..39].
            map.put(decode((byte) (ENCODED[5] - 1), (byte) (ENCODED[7] - 1), ENCODED[20]).intern(),
                    GsonModule.getInstance().gson().toJson(mParams));
        }
    }

    @Override
    Response<SpResponse<ExtraDataContainer>> requestResponse() throws Exception {
        // lengthKey is 10 - 1 = 9, so the length is 12 and startKey is 9 | 0x14 = 29. Offset 35
        // reads ENCODED[40..50], the table's last eleven entries.
        byte lengthKey = (byte) (ENCODED[13] - 1);
        return getApiService().getExtraDataProvider(decode(lengthKey, (byte) (lengthKey | 0x14), (byte) 35).intern(),
                map).execute();
    }

    // Builds a string from the encoded data
    private static String decode(byte lengthKey, byte startKey, byte offsetKey) {
        int length = 21 - lengthKey;
        byte[] out = new byte[length];
        int value = startKey + 71;
        int index = offsetKey + 4;
        int i = 0;
        while (true) {
            // index is bumped before its first use, so additions start at ENCODED[offsetKey + 5],
            // and each step adds ENCODED[index] + 3.
            index++;
            out[i] = (byte) value;
            i++;
            if (i == length) {
                return new String(out, 0);
            }
            value = ENCODED[index] + value + 3;
        }
    }

}
