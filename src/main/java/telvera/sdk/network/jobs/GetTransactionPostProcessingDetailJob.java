/*
 * Fetches post-processing detail for one transaction. The constructor keys the job by a decoded
 * prefix plus the transaction UUID. onConstructParams puts the UUID into the inherited map, and
 * requestResponse sends the map to getTransactionPostProcessingDetail. The three decode calls read
 * back-to-back slices covering ENCODED[4..72].
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import java.util.UUID;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;
import telvera.sdk.models.transaction.TransactionPostProcessingDetail;

public class GetTransactionPostProcessingDetailJob extends AuthenticatedJob<TransactionPostProcessingDetail> {

    // Encoded string data read by decode()
    private static final byte[] ENCODED = {2, -5, 47, -72, 38, 23, -24, 38, -9, 21, 13, -10, 10, 25, -3, 14, 7, -22,
            39, 12, 9, -28, 42, 5, -4, 10, 22, 8, -2, 13, 1, -27, 41, 23, -11, 16, 11, -42, 6, -9, 21, 13, -10, 10, 25,
            -3, 14, 7, -7, 18, 3, 6, 23, -28, 39, 12, 9, -28, 42, 5, -4, 10, 22, 8, -2, 13, 1, -27, 41, 23, -11, 16, 11};

    private final UUID mTransactionId;

    public GetTransactionPostProcessingDetailJob(UUID transactionId) {
        // -ENCODED[30] is -1, so lengthKey is 0 and the length is 35 - 0 * 3 = 35. startKey is 0 |
        // 0x2d = 45, and the additions read ENCODED[4..37].
        super(new Params(10).singleInstanceBy(decode(-ENCODED[30], -ENCODED[30] + 1,
                        (-ENCODED[30] + 1) | 0x2d).intern() + transactionId),
                TransactionPostProcessingDetail.class);
        mTransactionId = transactionId;
    }

    @Override
    protected void onConstructParams() {
        // ENCODED[16] is 7, so the length is 35 - 21 = 14, read from ENCODED[38..50].
        map.put(decode(33, ENCODED[16], (byte) (ENCODED[30] - 1)).intern(), mTransactionId);
    }

    @Override
    Response<SpResponse<TransactionPostProcessingDetail>> requestResponse() throws Exception {
        // ENCODED[2] - 1 is 46 and -ENCODED[24] is 4, so the path is 23 long and reads
        // ENCODED[51..72], the end of the table.
        return getApiService().getTransactionPostProcessingDetail(
                decode((byte) (ENCODED[2] - 1), (byte) -ENCODED[24], ENCODED[10]).intern(), map).execute();
    }

    // Builds a string from the encoded data
    private static String decode(int offsetKey, int lengthKey, int startKey) {
        int value = 116 - startKey;
        int index = offsetKey + 4;
        // The length shrinks by three per lengthKey step. A lengthKey of 12 or more gives a
        // negative size and a NegativeArraySizeException.
        int length = 35 - lengthKey * 3;
        byte[] out = new byte[length];
        // i starts at -1 so the increment at the loop top makes the first write land at 0. index
        // is bumped before the length check, so each addition of ENCODED[index] - 8 reads one slot
        // further on.
        int i = -1;
        while (true) {
            i++;
            out[i] = (byte) value;
            index++;
            if (i == length - 1) {
                return new String(out, 0);
            }
            value = value + ENCODED[index] - 8;
        }
    }

}
