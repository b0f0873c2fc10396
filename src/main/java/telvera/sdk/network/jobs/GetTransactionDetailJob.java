/*
 * Fetches the detail record of one transaction by id. The constructor keys the job by a decoded
 * prefix plus the id. onConstructParams puts the id into the inherited map, and requestResponse
 * sends that map to getTransactionDetail at a decoded path.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import java.util.UUID;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;
import telvera.sdk.models.transaction.TransactionDetail;

public class GetTransactionDetailJob extends AuthenticatedJob<TransactionDetail> {

    // Encoded string data read by decode()
    private static final byte[] ENCODED = {17, -61, -80, 94, 6, -9, 21, 13, -10, 10, 25, -3, 14, 7, -7, 18, 3, 38, 23,
            -24, 38, -9, 21, 13, -10, 10, 25, -3, 14, 7, -34, 41, 23, -11, 16, 11, -42, 6, 23, -24, 38, -9, 21, 13, -10,
            10, 25, -3, 14, 7, -34, 41, 23, -11, 16, 11};

    private final UUID mTransactionId;

    public GetTransactionDetailJob(UUID transactionId) {
        // ENCODED[6] - 1 is 20 and ENCODED[13] is 7, so the prefix is 21 long with additions from
        // ENCODED[17..36]. Appending the UUID text makes the key distinct per transaction.
        super(new Params(10).singleInstanceBy(decode((byte) (ENCODED[6] - 1), ENCODED[13], (short) 45).intern()
                        + transactionId),
                TransactionDetail.class);
        mTransactionId = transactionId;
    }

    @Override
    protected void onConstructParams() {
        // Offset 33 and lengthKey 0 give a length-14 key from ENCODED[4..16].
        map.put(decode((short) 33, (byte) 0, (short) 0).intern(), mTransactionId);
    }

    @Override
    Response<SpResponse<TransactionDetail>> requestResponse() throws Exception {
        // ENCODED[4] is 6, so the path is 20 long and reads ENCODED[37..55], the end of the table.
        return getApiService().getTransactionDetail(decode((short) 0, ENCODED[4], ENCODED[7]).intern(), map)
                .execute();
    }

    // Builds a string from the encoded data
    private static String decode(short offsetKey, byte lengthKey, short startKey) {
        int length = lengthKey + 14;
        byte[] out = new byte[length];
        // Because index starts at 36 - offsetKey and is bumped before each read, additions start
        // at ENCODED[37 - offsetKey]. Each step adds ENCODED[index] - 8.
        int index = 36 - offsetKey;
        int value = 116 - startKey;
        int i = 0;
        while (true) {
            out[i] = (byte) value;
            if (i == length - 1) {
                return new String(out, 0);
            }
            index++;
            i++;
            value = value + ENCODED[index] - 8;
        }
    }

}
