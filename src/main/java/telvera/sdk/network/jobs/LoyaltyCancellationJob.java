/*
 * Cancels an earlier loyalty transaction through a retryable API call. The constructor copies what
 * it needs from the card data and transaction arguments into final fields, onConstructParams
 * writes them into the inherited map, and requestResponse posts that map to a decoded path. Every
 * instance uses the same decoded group, so cancellations run one after another, and a
 * per-transaction single-instance key keeps one pending cancel per transaction. Failures are
 * retried with exponential backoff under a retry limit of 3, and a cancelled job is logged with
 * its transaction id.
 */
package telvera.sdk.network.jobs;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import java.util.UUID;

import retrofit2.Response;

import telvera.sdk.TelveRa;
import telvera.sdk.internal.pods.EmvData;
import telvera.sdk.internal.pods.TlvData;
import telvera.sdk.log.SpLogger;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.loyalty.LoyaltyTransactionArgs;
import telvera.sdk.utils.DateUtils;
import telvera.sdk.utils.SpConstants;

/**
 * Async job to cancel a previous loyalty transaction.
 */
public class LoyaltyCancellationJob extends SpRetryableApiJob<Boolean> {

    private static final byte[] ENCODED = {116, 85, -58, 2, -3, -18, 6, -7, -12, 8, -24, 8, -1, -23, -1, -4, 10, -11, -14,
            -12, 3, 9, -15, 0, -10, -10, -6, 14, -16, -6, 3, -14, -11, 16, -15, 0, 3, -20, 7, -12, 6, 6, -12, -11, 4, 3,
            13, -24, 14, -40, 2, 26, -36, 21, -25, -15, -2, -13, 17, -6, -15, 2, 64, -10, -17, 8, -69, -13, 0, -40, -15,
            19, -16, -13, -10, 49, -35, -18, 6, -7, -12, 45, -8, -15, 19, -16, -13, -10, 21, -26, 6, -9, 3, -19, -6, 14,
            -17, -8, -8, -15, 19, -16, -13, -10, 49, -35, -18, 6, -7, -12, -8, -15, 19, -16, -13, -10, 21, -26, -9, 5,
            10, -15, 0, -8, -15, 19, -16, -13, -10, 21, -9, -3, -18, 6, -7, -12, -40, -15, 19, -16, -13, -10, 84, -40,
            -35, -18, 6, -7, -12, -5, 6, -24, 6, -11, -4, 73, -72, -3, -18, 6, -7, -12, 2, -4, 63, -10, -17, 8, -84, 78,
            -10, -18, 9, -84, 3, -15};
    /**
     * Only read as sSeed & 0x3a7, which with 203 gives 131, the offset of the log message passed
     * to decode.
     */
    private static int sSeed = 203;
    private final String tlv;
    private final TelveRa.Method method;
    private final String aid;
    @Nullable
    private final UUID instalmentId;
    private final String loyaltyTxnId;
    private final String loyaltyTimestamp;
    private final SpConstants.LoyaltyCancelReason mCancelReason;

    public LoyaltyCancellationJob(@NonNull TlvData data, @Nullable UUID instalmentId,
                                  @NonNull LoyaltyTransactionArgs args) {
        // Priority 100 puts cancellations ahead of the priority-10 jobs in this package; the group
        // key is the same for every instance.
        super(new Params(100)
                .groupBy(decode((short) 118, (byte) -ENCODED[54], (byte) ENCODED[9]))
                .singleInstanceBy(decode((short) ENCODED[62], (byte) -ENCODED[54], (byte) -ENCODED[49])
                        + args.getLoyaltyTransactionId()), 0L, Boolean.class);
        tlv = data.toTlvString();
        method = data.getMethod();
        // aid is taken only from EmvData and stays null otherwise, which keeps it out of the
        // request.
        if (data instanceof EmvData) {
            aid = ((EmvData) data).aid;
        }
        else {
            aid = null;
        }
        this.instalmentId = instalmentId;
        loyaltyTxnId = args.getLoyaltyTransactionId();
        // The timestamp is formatted to a UTC string once, at construction.
        loyaltyTimestamp = DateUtils.formatUtc(args.timestamp);
        mCancelReason = args.getCancelReason();
    }

    /**
     * @return The loyalty transaction Id.
     */
    public String getLoyaltyTransactionId() {
        return loyaltyTxnId;
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        // Logs the transaction id and the inherited timestamp along with the throwable, which may
        // be null.
        SpLogger.e(throwable, decode((short) (sSeed & 0x3a7), (byte) ENCODED[23], (byte) -ENCODED[49]), loyaltyTxnId,
                timestamp);
    }

    @Override
    Response<SpResponse<Boolean>> requestResponse() throws Exception {
        return getApiService().loyaltyCancel(decode((short) 93, (byte) ENCODED[51], (byte) ENCODED[9]), map).execute();
    }

    @Override
    protected void onConstructParams() {
        map.put(decode((short) 169, (byte) -ENCODED[52], (byte) ENCODED[23]), tlv);
        // instalmentId and aid are optional: a null value leaves its key out of the map entirely.
        if (instalmentId != null) {
            map.put(decode((short) ENCODED[71], (byte) ENCODED[51], (byte) -ENCODED[17]), instalmentId);
        }
        if (aid != null) {
            map.put(decode((short) (ENCODED[164] - 1), (byte) -ENCODED[52], (byte) ENCODED[71]), aid);
        }
        map.put(decode((short) 31, (byte) 33, (byte) ENCODED[38]), method.getEnumId());
        map.put(decode((short) 105, (byte) -ENCODED[54], (byte) ENCODED[9]), loyaltyTxnId);
        map.put(decode((short) (ENCODED[169] - 1), (byte) (ENCODED[53] + 1), (byte) ENCODED[9]), loyaltyTimestamp);
        map.put(decode((short) ENCODED[12], (byte) -ENCODED[5], (byte) ENCODED[58]), mCancelReason.enumId);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        SpLogger.e(throwable, decode((short) -ENCODED[52], (byte) -ENCODED[8], (byte) -ENCODED[12]),
                Integer.valueOf(runCount));
        // Backoff starts at 60 seconds and doubles with each run, so runs 1, 2 and 3 wait about
        // 60, 120 and 240 seconds.
        return RetryConstraint.createExponentialBackoff(runCount, 60_000L);
    }

    @Override
    protected int getRetryLimit() {
        return 3;
    }

    /**
     * Decodes an obfuscated string stored in {@link #ENCODED}.
     */
    private static String decode(short offsetSeed, byte lengthSeed, int startSeed) {
        byte[] source = ENCODED;
        int length = 39 - lengthSeed;
        byte[] chars = new byte[length];
        int current = 116 - startSeed;
        // index is raised before the first read, so deltas start at offsetSeed + 5; each character
        // is the previous minus that byte minus 5, and the length is 39 - lengthSeed, for example
        // 33 characters for a lengthSeed of 6.
        int index = offsetSeed + 4;
        int position = 0;
        while (true) {
            int next = position + 1;
            chars[position] = (byte) current;
            index++;
            if (next == length) {
                return new String(chars, 0).intern();
            }
            current = current - source[index] - 5;
            position = next;
        }
    }

}
