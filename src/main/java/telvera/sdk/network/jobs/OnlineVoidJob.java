/*
 * Submits an online void for a transaction identified either by a transaction UUID or by an RRN
 * string. Each public constructor passes one identifier to the package-level constructor, which
 * builds the job's single-instance key from a decoded prefix plus both values. onConstructParams
 * writes the identifier into the inherited map, and requestResponse sends that map to
 * submitVoidOnline, parsing the reply as TransactionResult. Every literal key and path is produced
 * at runtime by decodeString from the shared static byte table.
 */
package telvera.sdk.network.jobs;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;

import java.util.UUID;

import retrofit2.Response;

import telvera.sdk.log.SpLogger;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.transaction.TransactionResult;
import telvera.sdk.network.SpApiService;

public class OnlineVoidJob extends BaseApiJob<TransactionResult> {
    @Nullable
    private final UUID mTransactionId;

    @Nullable
    private final String mRrn;


    /**
     * Both values are concatenated into the singleInstanceBy key, so a null one appears as the
     * text "null". Two voids for the same UUID therefore get identical keys.
     */
    OnlineVoidJob(@Nullable UUID transactionId, @Nullable String rrn) {
        super(new Params(10).singleInstanceBy(decodeString((byte) encodedTable[19], (byte) encodedTable[15], (byte) encodedTable[65]) + transactionId + rrn), TransactionResult.class);
        mTransactionId = transactionId;
        mRrn = rrn;
    }

    public OnlineVoidJob(@NonNull UUID transactionId) {
        this(transactionId, null);
    }

    public OnlineVoidJob(@NonNull String rrn) {
        this(null, rrn);
    }

    @Override
    protected void onConstructParams() {
        // The sentinel is 24 only when a transaction id exists, which selects the UUID case. If
        // both ids are set, only the UUID is sent and the RRN is ignored.
        switch (mTransactionId == null ? 98 : 24) {
            default:
                // With no UUID, 55 means an RRN is present. Otherwise the default branch only logs
                // an error, and the map gets no identifier at all.
                switch (mRrn != null ? 55 : 71) {
                    case 55:
                        map.put(decodeString((byte) -encodedTable[18], (byte) -encodedTable[71], (byte) (encodedTable[72] + 1)), mRrn);
                        break;
                    default:
                        // neither a transaction id nor an RRN was given
                        SpLogger.e(decodeString((byte) (keySeed & 0x6c), 67, (byte) encodedTable[17]));
                        break;
                }
                break;
            case 24:
                map.put(decodeString((byte) encodedTable[0], (byte) encodedTable[57], (byte) 44), mTransactionId);
                break;
        }
    }

    @Override
    Response<SpResponse<TransactionResult>> requestResponse() throws Exception {
        SpApiService spApiService = getApiService();
        // One table byte feeds all three decodeString arguments; the third is that byte ORed with
        // 48.
        byte seed = (byte) encodedTable[17];
        // execute() runs the call synchronously on the job's own thread, so any exception
        // propagates out to the base job.
        return spApiService.submitVoidOnline(decodeString(seed, (byte) seed, (byte) ((byte) seed | 48)), map).execute();
    }

    /**
     * Each entry is a delta between consecutive output characters, and many decodeString calls
     * read overlapping slices of it. Editing a single entry can therefore change several keys or
     * paths at once.
     */
    private static final byte[] encodedTable = {
            2, 17, 64, 103, -2, -17, 13, 5, -18, 2, 17, -11, 6, -1, -15, 10, -5, 0, -4, 39, -9, 0, -76, 80, -15, 17, -17, 12, -8, 15, -15, 13, 1, -83, 70, 9, 3, -82,
            84, -2, -17, 13, 5, -18, 2, 17, -11, 6, -1, -78, 73, -5, -68, 65, 13, -10, -68, 82, 0, -4, -78, 70, 9, 3, -82, 47, 31, -2, -3, 5, -9, -69, 54, 25, -6, -5,
            31, -2, -3, 5, -9, -15, 25, -6, -5, -42, -7, -6, -5, -21, 31, -2, -3, 5, -9
    };
    private static int keySeed = 187;

    /**
     * The length is 58 minus the third argument, and the first character is 118 minus the first.
     * Each later character adds table[tableIndex], starting at index 86 minus the second argument.
     * For example, a third argument of 55 gives a 3-byte result that uses two deltas.
     * String(bytes, 0) sets each char's high byte to zero, so every char falls in 0–255.
     */
    private static String decodeString(byte rawNameSeed, int defaultNameMask2, byte defaultNameMask) {
        final int defaultNameLength = 116 / 2 - defaultNameMask;
        final byte[] table = encodedTable;
        final byte[] defaultName = new byte[defaultNameLength];
        int defaultIndex = defaultNameLength - 1;
        int charCode = 59 * 2 - rawNameSeed;
        int tableIndex = 43 * 2 - defaultNameMask2;
        int i = 0;
        while (true) {
            defaultName[i] = (byte) charCode;
            if (i == defaultIndex) {
                return new String(defaultName, 0).intern();
            }
            i++;
            byte delta = table[tableIndex];
            tableIndex++;
            charCode += delta;
        }
    }
}
