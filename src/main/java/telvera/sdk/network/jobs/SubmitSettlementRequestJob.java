/*
 * Queues a settlement submission: a fixed single-instance id limits the queue to one waiting job,
 * requestResponse sends the inherited map through SpApiService.submitSettlement, and any response
 * is treated as success.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;
import com.telvera.sdk.core.error.SpException;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;

public class SubmitSettlementRequestJob extends BaseApiJob<Boolean> {

    private static final byte[] STRING_DATA = new byte[]{52, -112, 127, -36, -34, 19, -11, 4, -11, 33, -18, -15, 0, 8, 7, -8, 8, -9, -6, 34, -19, -12, -4, 16, -14, -1, -2, 19, -11, 4, -11, 33, -18, -15, 0, 8, 7, -8, 8, -9, -6};

    public SubmitSettlementRequestJob() {
        // Priority 10. Because the single-instance id is a constant, a new settlement job is not
        // added while another one waits.
        super(new Params(10).singleInstanceBy(decode((byte) -STRING_DATA[25], (byte) -STRING_DATA[25], (byte) -STRING_DATA[25]).intern()), Boolean.class);
    }

    @Override
    protected void onConstructParams() {
        /* No op */
    }

    @Override
    Response<SpResponse<Boolean>> requestResponse() throws Exception {
        // execute() blocks until the HTTP call finishes and throws on I/O failure, which
        // requestResponse passes on.
        return getApiService().submitSettlement(decode((short) STRING_DATA[12], (byte) STRING_DATA[12], (byte) STRING_DATA[12]).intern(), map).execute();
    }

    @Override
    protected Boolean onValidateResult(Boolean response) throws SpException {
        // A false or null result is still reported as true.
        return true;
    }

    // Decodes an obfuscated string from STRING_DATA
    private static String decode(short offset, byte sizeKey, int start) {
        // Builds 16 + 7 × sizeKey bytes. The first byte is 115 − 32 × start, and each later byte
        // subtracts the next entry, reading from 26 − 22 × offset onward. The result is not
        // interned here, so callers intern it.
        int pos = -1;
        int index = (int) (25 - offset * 22);
        int value = 115 - (start << 5);
        byte[] out = new byte[16 + sizeKey * 7];
        int last = out.length - 1;
        byte[] data = STRING_DATA;

        for (; ; ) {
            pos = pos + 1;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            index += 1;
            value -= data[index];
        }
    }
}
