/*
 * Sends a loyalty transaction for a card through TlvJob, adding the transaction id and its UTC
 * timestamp to the parameters TlvJob builds. The public constructor derives a per-transaction
 * single-instance key and hands it to the package-private one, which LoyaltyUpdateJob also calls
 * with its own key. decode rebuilds the path and parameter keys from ENCODED; its nested loops and
 * the static sState only choose which jump to take, while the characters come from one running
 * sum.
 */
package telvera.sdk.network.jobs;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;
import java.util.UUID;

import retrofit2.Response;

import telvera.sdk.internal.pods.TlvData;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.loyalty.LoyaltyTransaction;
import telvera.sdk.models.loyalty.LoyaltyTransactionArgs;
import telvera.sdk.utils.DateUtils;

/**
 * Async job to send a loyalty transaction.
 */
public class LoyaltyTransactionJob extends TlvJob<LoyaltyTransaction> {

    /**
     * sState is only read, by parity tests in decode; at 1, both sState + 73 and sState + 11 are
     * even.
     */
    private static int sState = 1;
    private static final byte[] ENCODED = {12, 33, -1, -59, 11, 18, -16, 19, 16, 13, -18, 29, -3, 12, 0, 22, 9, -11, 20, 11,
            11, 18, -16, 19, 16, 13, -29, 38, -9, 21, 13, -10, 10, 25, -3, 14, 7, 11, 18, -16, 19, 16, 13, -18, 29, 12,
            -2, -7, 18, 3, 43, 18, -16, 19, 16, 13, -29, 38, -9, 21, 13, -10, 10, 25, -3, 14, 7, -44};
    private final String loyaltyTxnId;
    private final String loyaltyTimestamp;

    public LoyaltyTransactionJob(LoyaltyTransactionArgs args, TlvData data, @Nullable UUID instalmentId) {
        this(new Params(10)
                .singleInstanceBy(decode((short) 45, (byte) ENCODED[14], (byte) (ENCODED[14] + 5)).intern()
                        + args.getLoyaltyTransactionId()), args, data, instalmentId);
    }

    /**
     * Params come from the caller so subclasses can set their own queue key; the timestamp is
     * formatted once here.
     */
    LoyaltyTransactionJob(Params params, LoyaltyTransactionArgs args, TlvData data, @Nullable UUID instalmentId) {
        super(params, data, instalmentId, LoyaltyTransaction.class);
        loyaltyTxnId = args.getLoyaltyTransactionId();
        loyaltyTimestamp = DateUtils.formatUtc(args.timestamp);
    }

    @Override
    Response<SpResponse<LoyaltyTransaction>> requestResponse() throws IOException {
        return getApiService().loyaltyTransaction(
                decode((byte) (ENCODED[8] - 1), (byte) -ENCODED[2], (byte) (-ENCODED[2] + 3)).intern(), map).execute();
    }

    @Override
    protected void onConstructParams() {
        // The parent's parameters go in first, and these two keys are then put on top, replacing
        // any equal key.
        super.onConstructParams();

        map.put(decode((byte) (ENCODED[1] - 1), (byte) -ENCODED[2], (byte) ENCODED[14]).intern(), loyaltyTxnId);
        map.put(decode((byte) ENCODED[2], (byte) -ENCODED[2], (byte) ENCODED[49]).intern(), loyaltyTimestamp);
    }

    /**
     * Decodes an obfuscated string stored in {@link #ENCODED}.
     */
    private static String decode(short offsetSeed, short startSeed, int lengthSeed) {
        int length = lengthSeed + 14;
        byte[] source = ENCODED;
        byte[] chars = new byte[length];
        int last = length - 1;
        // index is raised after each store, so the first delta comes from offsetSeed + 5.
        int index = offsetSeed + 4;
        // Characters start at startSeed * 32 + 76, and the length is lengthSeed + 14.
        int current = (startSeed << 5) + 76;
        int position = 0;
        store: while (true) {
            chars[position] = (byte) current;
            index++;
            if (position != last) {
                step: while (true) {
                    position++;
                    byte delta = source[index];
                    int addBranch = 0;
                    int addReady;
                    // With sState at 1, 74 is even, so addBranch 10 is taken and current gains
                    // delta minus 8.
                    if ((sState + 73) % 2 != 0) {
                        addReady = 0;
                    } else {
                        addBranch = 10;
                        addReady = 1;
                    }
                    while (true) {
                        if (addReady != 0) {
                            switch (addBranch) {
                                case 10:
                                    current = current + delta - 8;
                                    break;
                                case 64:
                                    current = current + delta - 8;
                                    break;
                                default:
                                    addReady = 0;
                                    continue;
                            }
                            int nextBranch = 0;
                            int nextReady;
                            // 12 is even as well, so nextBranch 60 jumps back to store, which
                            // writes the character, moves index on and checks for the last
                            // position.
                            if ((sState + 11) % 2 != 0) {
                                nextReady = 0;
                            } else {
                                nextBranch = 60;
                                nextReady = 1;
                            }
                            while (true) {
                                if (nextReady != 0) {
                                    switch (nextBranch) {
                                        case 60:
                                            continue store;
                                        // Case 76 does the same store and check inline; it is
                                        // reached only when sState + 11 is odd.
                                        case 76:
                                            chars[position] = (byte) current;
                                            index++;
                                            if (position != last) {
                                                continue step;
                                            }
                                            break step;
                                        default:
                                            nextReady = 0;
                                            continue;
                                    }
                                }
                                nextBranch = 76;
                                nextReady = 1;
                            }
                        }
                        // An odd sState + 73 leads here and then to case 64, which applies the
                        // same minus-8 step.
                        addBranch = 64;
                        addReady = 1;
                    }
                }
            }
            // Reached only after the last position is stored; new String(bytes, 0) maps each byte
            // to a char from 0 to 255.
            return new String(chars, 0);
        }
    }

}
