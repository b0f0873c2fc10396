/*
 * Looks up one transaction result by a transaction UUID or by an rrn string. Each public
 * constructor sets one identifier and passes null for the other to the private constructor.
 * onConstructParams puts only the non-null identifier into the inherited map under its own decoded
 * key, and requestResponse sends the map to getTransaction.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import java.util.UUID;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;
import telvera.sdk.models.transaction.TransactionResult;

public class GetTransactionJob extends AuthenticatedJob<TransactionResult> {

    // Encoded string data read by decode()
    private static final byte[] ENCODED = {121, 126, 57, 12, 9, -6, 24, 16, -7, 13, 28, 0, 17, 10, -4, 21, 6, 11, 7,
            41, 26, -21, 41, -6, 24, 16, -7, 13, 28, 0, 17, 10, -41, 9, 26, -21, 41, -6, 24, 16, -7, 13, 28, 0, 17, 10};

    private final String mRrn;
    private final UUID mTransactionId;

    public GetTransactionJob(UUID transactionId) {
        this(transactionId, null);
    }

    public GetTransactionJob(String rrn) {
        this(null, rrn);
    }

    private GetTransactionJob(UUID transactionId, String rrn) {
        // The key adds both identifiers, one of them "null", so each lookup has its own key.
        super(new Params(10).singleInstanceBy(decode((byte) (ENCODED[9] + 1), (byte) 45, ENCODED[11]).intern()
                        + transactionId + rrn),
                TransactionResult.class);
        mTransactionId = transactionId;
        mRrn = rrn;
    }

    @Override
    protected void onConstructParams() {
        // The two checks are independent, so a job built with a null argument sends neither entry.
        if (mTransactionId != null) {
            // Offset -1 and lengthKey 1 give a length-14 key from ENCODED[4..16].
            map.put(decode((byte) (ENCODED[11] - 1), ENCODED[11], (byte) (ENCODED[11] + 1)).intern(),
                    mTransactionId);
        }
        if (mRrn != null) {
            // ENCODED[3] is 12, so lengthKey 12 gives a length-3 key that reads ENCODED[17..18].
            map.put(decode(ENCODED[3], (byte) 2, ENCODED[3]).intern(), mRrn);
        }
    }

    @Override
    Response<SpResponse<TransactionResult>> requestResponse() throws Exception {
        // ENCODED[9] & 3 is 13 & 3 = 1, so the path is 14 long and reads ENCODED[33..45], the end
        // of the table.
        return getApiService().getTransaction(decode(ENCODED[10], ENCODED[9], (byte) (ENCODED[9] & 3)).intern(), map)
                .execute();
    }

    // Builds a string from the encoded data
    private static String decode(int offsetKey, byte startKey, int lengthKey) {
        // Each step bumps index first and then adds ENCODED[index] - 11, so the first addition
        // reads ENCODED[offsetKey + 5].
        int length = 15 - lengthKey;
        byte[] out = new byte[length];
        int index = offsetKey + 4;
        int value = 116 - startKey;
        int i = 0;
        while (true) {
            out[i] = (byte) value;
            if (i == length - 1) {
                return new String(out, 0);
            }
            index++;
            i++;
            value = value + ENCODED[index] - 11;
        }
    }

}
