/*
 * Requests a Version through getVersion. onConstructParams puts two decoded key/value pairs into
 * the inherited map. The single-instance key, the log tag, the map entries and the path all come
 * from decode, which interns each result itself. The seven decode calls read non-overlapping
 * slices that together cover ENCODED[4..77].
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;
import com.telvera.sdk.core.StringUtils;

import retrofit2.Response;

import telvera.sdk.log.SpLogger;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.version.Version;

public class GetVersionJob extends OnAddJob<Version> {

    // Encoded string data read by decode()
    private static final byte[] ENCODED = {26, 70, 36, 2, -30, 0, -12, -23, -7, -14, 17, 2, -43, 2, 0, -12, -23, -7,
            -14, -15, 2, -43, 2, 0, -12, -23, -7, -14, -15, -12, -6, -24, -10, -11, -18, -9, -11, 20, -49, -7, -9, -23,
            -4, -12, -22, -13, -16, -8, -9, -12, 21, -18, -5, -21, -8, -18, -6, -9, 44, -15, 2, -43, 2, 0, -12, -23,
            -7, -14, -65, -39, -8, -1, -26, 66, 6, -25, -10, -21};

    public GetVersionJob() {
        // ENCODED[74] is 6, -ENCODED[9] is 14 and ENCODED[50] is 21, so the key is 10 long and
        // reads ENCODED[10..18]. It has no per-instance part, so all instances share it.
        super(new Params(10).singleInstanceBy(decode(ENCODED[74], (byte) -ENCODED[9], ENCODED[50])), Version.class);

        // Logs the map's entries as they stand when the constructor runs, under a length-16 tag
        // from ENCODED[59..73].
        SpLogger.d(decode((short) 55, (byte) -ENCODED[47], (short) 53), StringUtils.join(map));
    }

    @Override
    protected void onConstructParams() {
        // startKey is 17 << 2 = 68 and lengthKey is 17, so the key is 7 long and reads
        // ENCODED[4..9]. Its value is a length-9 string from ENCODED[51..58].
        map.put(decode(ENCODED[5], ENCODED[10], (byte) (ENCODED[10] << 2)),
                decode((short) 47, (byte) -ENCODED[19], (byte) -ENCODED[71]));
        // The key is 5 long and reads ENCODED[74..77]. The value, with an offset of -ENCODED[31] =
        // 24 and both other keys 0, is the longest string: 24 long, from ENCODED[28..50].
        map.put(decode(ENCODED[1], (byte) (ENCODED[37] - 1), (short) 48),
                decode((byte) -ENCODED[31], ENCODED[5], ENCODED[5]));
    }

    @Override
    Response<SpResponse<Version>> requestResponse() throws Exception {
        // A length-10 path built from ENCODED[19..27].
        return getApiService().getVersion(decode((byte) -ENCODED[19], (byte) -ENCODED[9], (short) 53), map).execute();
    }

    // Builds an interned string from the encoded data
    private static String decode(short offsetKey, short lengthKey, short startKey) {
        // Each step adds ENCODED[index] + 13 before moving on, so a string of length n reads
        // ENCODED[offsetKey + 4] through ENCODED[offsetKey + n + 2].
        int length = 24 - lengthKey;
        byte[] out = new byte[length];
        int index = offsetKey + 4;
        int value = startKey + 50;
        int i = 0;
        while (true) {
            out[i] = (byte) value;
            if (i == length - 1) {
                // Because decode interns here, callers get canonical instances without a further
                // intern call.
                return new String(out, 0).intern();
            }
            i++;
            value = value + ENCODED[index] + 13;
            index++;
        }
    }

}
