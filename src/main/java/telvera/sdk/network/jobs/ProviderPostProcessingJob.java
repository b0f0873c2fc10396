/*
 * Extends the provider extra-data request with a transaction id and posts it to the postProcessing
 * endpoint. onConstructParams lets the parent add its order id and extra entries first, then adds
 * the id. requestResponse turns both an HTTP failure and an invalid body status into
 * SpProviderPostProcessingException. A caller therefore receives a response only when both checks
 * pass.
 */
package telvera.sdk.network.jobs;

import android.support.annotation.Nullable;

import java.util.Map;
import java.util.UUID;

import retrofit2.Response;

import telvera.sdk.models.ExtraDataContainer;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.provider.SpProviderPostProcessingException;

public class ProviderPostProcessingJob extends GetProviderExtraDataJob {
    private final UUID mTransactionId;

    public ProviderPostProcessingJob(UUID transactionId, String orderId, @Nullable Map<String, Object> map) {
        super(orderId, map);
        mTransactionId = transactionId;
    }

    @Override
    protected void onConstructParams() {
        // The parent fills the map first, so the transaction id entry is added after its entries.
        super.onConstructParams();
        map.put(decodeString(encodedTable[13], encodedTable[26], encodedTable[4]).intern(), mTransactionId);
    }

    @Override
    Response<SpResponse<ExtraDataContainer>> requestResponse() throws Exception {

        final Response<SpResponse<ExtraDataContainer>> response = getApiService().postProcessing(decodeString((byte) encodedTable[13], (byte) encodedTable[13], (byte) (encodedTable[13] | 12)).intern(), map).execute();

        // For a non-2xx reply, only the HTTP message is carried and no result is attached.
        if (!response.isSuccessful()) {
            throw new SpProviderPostProcessingException(response.message(), null);
        }
        // The body is read without a null check, so a successful reply with no body throws
        // NullPointerException at getStatus.
        final SpResponse<ExtraDataContainer> body = response.body();
        // An invalid status carries both the status value and whatever result the body holds.
        if (!body.getStatus().isValid()) {
            throw new SpProviderPostProcessingException(body.getStatus().getValue(), body.getResult());
        }
        return response;
    }

    private static final byte[] encodedTable = {
            8, -48, 27, -24, -1, -16, 14, 6, -17, 3, 18, -10, 7, 0, -14, 11, -4, 0, 5, 2, -35, 35, -2, -11, 3, 15, 1, -9, 6, -6
    };

    /**
     * The index starts at indexSeed plus 4 and is pre-incremented before each read. The first
     * character is charSeed × 4 + 112, and the length is 14 + 3 × lengthSeed. Each next character
     * adds the delta minus 1, so a delta of 1 repeats the same character.
     */
    private static String decodeString(byte lengthSeed, byte charSeed, short indexSeed) {
        int tableIndex = indexSeed + 4;
        int charCode = charSeed * 4 + 112;
        final int defaultNameLength = 14 + lengthSeed * 3;
        final byte[] table = encodedTable;
        final byte[] defaultName = new byte[defaultNameLength];
        int i = -1;
        int defaultIndex = defaultNameLength - 1;
        while (true) {
            i++;
            defaultName[i] = (byte) charCode;
            if (i == defaultIndex) {
                return new String(defaultName, 0);
            }
            tableIndex++;
            charCode += table[tableIndex] - 1;
        }
    }
}
