/*
 * Queues a parameterless authenticated request for a PendingSettlementSummary. The constructor
 * builds a single-instance key and requestResponse builds the call path, both through decode over
 * the shared ENCODED table. The two decode calls read disjoint slices of ENCODED.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;
import telvera.sdk.models.settlement.PendingSettlementSummary;

public class GetPendingSettlementSummaryJob extends AuthenticatedJob<PendingSettlementSummary> {

    // Encoded string data read by decode()
    private static final byte[] ENCODED = {71, -26, 22, -30, -1, 16, -35, 22, 10, -9, 6, 6, -6, -19, 19, 16, 1, -7,
            -6, 9, -7, 10, 7, 31, 16, -35, 22, 10, -9, 6, 6, -6, -19, 19, 16, 1, -7, -6, 9, -7, 10, 7, -32, 35, -7, 1,
            -11, 18, 8};

    public GetPendingSettlementSummaryJob() {
        // ENCODED[16] is 1, so all three keys are 0: length 27, start index 23, and the 26
        // additions read ENCODED[23..48], ending at the table's last entry. The key has no
        // per-instance part, so every instance shares it.
        super(new Params(10).singleInstanceBy(decode((byte) (ENCODED[16] - 1), (byte) (ENCODED[16] - 1),
                        (byte) (ENCODED[16] - 1)).intern()),
                PendingSettlementSummary.class);
    }

    @Override
    protected void onConstructParams() {
        // No parameters
    }

    @Override
    Response<SpResponse<PendingSettlementSummary>> requestResponse() throws Exception {
        // With all keys 1 the string has length 20 and reads ENCODED[4..22]. onConstructParams
        // adds nothing, so the inherited map goes out without entries from this class.
        return getApiService().getPendingSettlement(decode(ENCODED[16], ENCODED[16], ENCODED[16]).intern(), map)
                .execute();
    }

    // Builds a string from the encoded data
    private static String decode(short lengthKey, short startKey, short offsetKey) {
        // Each output byte is a running sum that adds ENCODED[index] - 1 per step. index must have
        // length - 1 entries left, or the read throws ArrayIndexOutOfBoundsException.
        int length = 27 - lengthKey * 7;
        byte[] out = new byte[length];
        int index = 23 - offsetKey * 19;
        int value = (startKey << 5) + 71;
        int i = 0;
        while (true) {
            out[i] = (byte) value;
            if (i == length - 1) {
                // String(byte[], int hibyte) with hibyte 0 maps each byte b to the char b & 0xFF,
                // with no charset decoding.
                return new String(out, 0);
            }
            value = ENCODED[index] + value - 1;
            index++;
            i++;
        }
    }

}
