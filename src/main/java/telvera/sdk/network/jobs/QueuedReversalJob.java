/*
 * Queues a reversal made from a caller-supplied field map, with job priority 200 and no initial
 * delay, and posts it to processTlv. The constructor adds one fixed entry to that map, logs it,
 * and keys the job by another field's value. Each run writes the run count into mFields before the
 * request. onValidateResult accepts only a transaction result whose response code is neither 0 nor
 * 227; any other outcome throws. Failures are retried with exponential backoff from two minutes,
 * up to the retry limit, and a cancel is logged with the key field and the reason.
 */
package telvera.sdk.network.jobs;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.telvera.sdk.core.StringUtils;
import com.telvera.sdk.core.error.SpException;

import java.util.LinkedHashMap;

import retrofit2.Response;

import telvera.sdk.error.SpServerResponseException;
import telvera.sdk.log.SpLogger;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.transaction.Transaction;

public class QueuedReversalJob extends SpRetryableApiJob<Transaction> {

    /**
     * Holds the caller's own map object, so later puts here are visible to the caller too.
     */
    private LinkedHashMap<String, Object> mFields;

    public QueuedReversalJob(LinkedHashMap<String, Object> fields) {
        // The second argument, 0L, is handed to the parent job alongside priority 200.
        super(new Params(200).singleInstanceBy(decodeString((byte) encodedTable[37], (short) encodedTable[78], (byte) encodedTable[49]) + fields.get(decodeString((byte) (encodedTable[224] + 1), (short) 138, (byte) encodedTable[8]))), 0L, Transaction.class);
        // This put changes the caller's map in place before it is stored.
        fields.put(decodeString((byte) (keySeed | 0x39), (short) 35, (byte) encodedTable[46]), decodeString((byte) encodedTable[23], (short) (encodedTable[23] | 0x63), (byte) encodedTable[23]));
        mFields = fields;
        SpLogger.d(decodeString((byte) -encodedTable[4], (short) 144, (byte) encodedTable[28]), StringUtils.join(fields));
    }

    @Override
    public void onAdded() {
        super.onAdded();
        byte logSeed = (byte) -encodedTable[4];
        // logSeed is −(−34) = 34, logIndex = 34 | 12 = 46, and the third argument is 46 & 0xf5 =
        // 36.
        short logIndex = (short) (logSeed | 0xc);
        SpLogger.i(decodeString(logSeed, logIndex, (byte) (logIndex & 0xf5)), mFields.get(decodeString((byte) (encodedTable[224] + 1), (short) 138, (byte) encodedTable[8])));
    }

    @Override
    protected void onConstructParams() {
        // Copies the fields as they stand when this runs, followed by location data.
        map.putAll(mFields);
        attachLatLong();
    }

    @Override
    Response<SpResponse<Transaction>> requestResponse() throws Exception {
        // The run count is written to mFields, but only map is passed to processTlv below.
        mFields.put(decodeString(49, (short) (keySeed | 0xd8), (byte) encodedTable[38]), getCurrentRunCount());
        return getApiService().processTlv(decodeString(64, (short) (encodedTable[0] - 1), (byte) encodedTable[214]), map).execute();
    }

    @Override
    protected Transaction onValidateResult(@NonNull Transaction result) throws SpException {
        // The transaction result must be present with a code other than 0 or 227. For example,
        // code 5 is accepted, while 0, 227 or a missing result throw SpServerResponseException.
        if (result.getTransactionResult() != null
                && result.getTransactionResult().getResponseCode() != 0
                && result.getTransactionResult().getResponseCode() != 227) {
            return result;
        }
        throw new SpServerResponseException(decodeString((byte) -encodedTable[4], (short) encodedTable[76], (byte) encodedTable[49]));
    }

    private static final byte[] encodedTable = {
            27, 13, 67, -21, -34, 18, -14, 18, 3, 20, -17, -15, 19, -11, 1, 20, -9, 52, 4, 19, -11, -3, 20, 0, -15, 13, -4, 3, 17, -8, 7, 0, 5, 14, 0, -12, 2, 33, 10, -8,
            10, -12, 2, 20, -4, 4, 8, -19, -3, 11, 13, -17, -15, 19, -11, 1, 20, -9, 78, -85, 16, -9, 14, 74, -71, -3, 7, -9, 45, -25, 44, 28, -3, -10, 15, -77, 85, -63,
            -1, 2, 1, 3, 70, -82, 7, 81, -66, -3, -8, 10, -17, -15, 19, -11, 1, 20, -9, 78, -68, 7, -6, -1, 9, 3, -2, 4, 4, 13, -5, -4, 11, 10, 20, -17, 21, -33,
            9, 33, -29, 28, -18, -8, 5, -6, 24, 1, -8, 9, 71, -80, -1, 9, 45, -42, -4, 9, -4, 60, 28, -3, -10, 15, -62, -3, 7, -9, 23, -8, 7, -17, -15, 19, -11, 1,
            20, -9, 78, -79, -2, 18, -14, 18, 3, 44, 28, -3, -10, 15, -77, -17, -15, 19, -11, 1, 20, -9, 78, -65, 4, -11, 13, 0, -5, 2, 9, 3, 70, -71, -3, 7, -9, 45,
            -25, 62, 5, -10, 15, -77, 76, 11, -82, -2, 12, 39, -25, 62, 5, -11, 16, -77, 76, 11, -48, -17, 6, -16, 6, 3, 54, 28, -3, -12, 17, -62, 56, -17, 2, 17, -6,
            -1, -2, 23, -13, -5, 10, 13, -1, -11
    };

    /**
     * OR-ed and AND-ed with small masks to derive several decodeString arguments.
     */
    private static int keySeed = 4;

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        // Logs the throwable with the key field, a second field from mFields, and the cancel
        // reason.
        SpLogger.e(throwable, decodeString((byte) -encodedTable[4], (short) (keySeed | 0xa0), (byte) (keySeed | 0x31)),
                mFields.get(decodeString((byte) (encodedTable[224] + 1), (short) 138, (byte) encodedTable[8])),
                mFields.get(decodeString((byte) -encodedTable[98], (short) encodedTable[1], (byte) encodedTable[38])), cancelReason);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, final int runCount, int maxRunCount) {
        SpLogger.e(throwable, decodeString((byte) encodedTable[2], (short) (keySeed | 0x62), (byte) encodedTable[37]), runCount);
        // Every throwable is retried; the delay starts from 2 × 60 × 1000 = 120000 ms and grows
        // exponentially with runCount.
        return RetryConstraint.createExponentialBackoff(runCount, 2 * 60 * 1000);
    }

    @Override
    protected int getRetryLimit() {
        // Caps the number of runs before the job is cancelled and onCancel logs it.
        return 5;
    }

    /**
     * The length is lengthSeed plus 4, and the first character is charSeed plus 48. The index
     * starts at indexSeed plus 4 and is pre-incremented before each read. Each next character
     * equals the previous one minus the delta plus 2, so a delta of 2 repeats the character.
     */
    private static String decodeString(int charSeed, short indexSeed, short lengthSeed) {
        final int defaultNameLength = lengthSeed + 4;
        final byte[] table = encodedTable;
        final byte[] defaultName = new byte[defaultNameLength];
        int defaultIndex = defaultNameLength - 1;
        int charCode = charSeed + 48;
        int tableIndex = indexSeed + 4;
        int i = 0;
        while (true) {
            defaultName[i] = (byte) charCode;
            if (i == defaultIndex) {
                return new String(defaultName, 0).intern();
            }
            tableIndex++;
            i++;
            charCode = charCode - table[tableIndex] + 2;
        }
    }
}
