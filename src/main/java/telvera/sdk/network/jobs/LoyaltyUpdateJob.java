/*
 * Sends a loyalty transaction together with a list of redemptions, reusing LoyaltyTransactionJob's
 * parameters and adding one more. The redemptions become a JSON string through the shared Gson
 * instance at construction. The job gets its own per-transaction single-instance key, and
 * requestResponse posts to a separate update path. decode rebuilds the strings from ENCODED; the
 * two static counters it updates only pick between branches that do the same arithmetic.
 */
package telvera.sdk.network.jobs;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import retrofit2.Response;

import telvera.sdk.internal.pods.TlvData;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.loyalty.LoyaltyTransaction;
import telvera.sdk.models.loyalty.LoyaltyTransactionArgs;
import telvera.sdk.models.loyalty.RedemptionArg;
import telvera.sdk.network.GsonModule;

/**
 * Loyalty transaction job that also sends the given redemptions.
 */
public class LoyaltyUpdateJob extends LoyaltyTransactionJob {

    /**
     * Both counters change on every decoded character and are shared by all calls; from 1,
     * sRoundCounter goes 1, 27, 53 and stays odd, because each character adds 26 modulo 128.
     */
    private static int sStepCounter = 0;
    private static int sRoundCounter = 1;
    private static final byte[] ENCODED = {77, 19, 48, -40, 39, 14, -20, 15, 12, 9, -32, 31, -8, 1, 23, -11, -39, -9, 3, 5,
            12, 7, 8, -7, 10, 3, 9, 7, 14, -20, 15, 12, 9, -32, 31, -8, 1, 23, -11};
    private final String redemptions;

    public LoyaltyUpdateJob(LoyaltyTransactionArgs args, TlvData data, List<RedemptionArg> redemptionArgs,
                            @Nullable UUID instalmentId) {
        super(new Params(10)
                .singleInstanceBy(decode(0, (short) 0, 0).intern() + args.getLoyaltyTransactionId()), args, data,
                instalmentId);

        // The list is serialised here, so changes made to it after construction are not sent.
        redemptions = GsonModule.getInstance().gson().toJson(redemptionArgs);
    }

    @Override
    Response<SpResponse<LoyaltyTransaction>> requestResponse() throws IOException {
        return getApiService().loyaltyUpdate(decode(16, (byte) ENCODED[13], (byte) ENCODED[14]).intern(), map).execute();
    }

    @Override
    protected void onConstructParams() {
        super.onConstructParams();

        // The redemptions go as a single JSON string value, added after the parent's id and
        // timestamp.
        map.put(decode((byte) ENCODED[1], (byte) ENCODED[18], 13).intern(), redemptions);
    }

    /**
     * Decodes an obfuscated string stored in {@link #ENCODED}.
     */
    private static String decode(int startSeed, short lengthSeed, int offsetSeed) {
        byte[] source = ENCODED;
        // Length is 14 - lengthSeed, characters start at startSeed * 2 + 76, and deltas are read
        // from offsetSeed + 4 onward.
        int length = 14 - lengthSeed;
        byte[] chars = new byte[length];
        int last = length - 1;
        int current = startSeed * 2 + 76;
        int index = offsetSeed + 4;
        int position = 0;
        store: while (true) {
            chars[position] = (byte) current;
            if (position != last) {
                step: while (true) {
                    position++;
                    byte delta = source[index];
                    int firstCounter = sRoundCounter + 73;
                    sStepCounter = firstCounter % 128;
                    int addBranch = 0;
                    int addPending;
                    // An odd firstCounter takes branch 63 and an even one reaches 12; both move
                    // index on and add delta minus 4.
                    if (firstCounter % 2 != 0) {
                        addBranch = 63;
                        addPending = 0;
                    } else {
                        addPending = 1;
                    }
                    while (true) {
                        if (addPending != 0) {
                            addBranch = 12;
                            addPending = 0;
                            continue;
                        }
                        switch (addBranch) {
                            case 12:
                                index++;
                                current = current + delta - 4;
                                break;
                            case 63:
                                index++;
                                current = current + delta - 4;
                                break;
                            default:
                                addPending = 1;
                                continue;
                        }
                        int secondCounter = sStepCounter + 81;
                        sRoundCounter = secondCounter % 128;
                        int nextBranch = 0;
                        int nextPending;
                        // An even secondCounter stores the character inline and loops to step; an
                        // odd one jumps to store, which writes the same value and checks the same
                        // last position.
                        if (secondCounter % 2 == 0) {
                            nextBranch = 1;
                            nextPending = 0;
                        } else {
                            nextPending = 1;
                        }
                        while (true) {
                            if (nextPending != 0) {
                                nextBranch = 0;
                                nextPending = 0;
                                continue;
                            }
                            switch (nextBranch) {
                                case 0:
                                    continue store;
                                case 1:
                                    chars[position] = (byte) current;
                                    if (position == last) {
                                        break step;
                                    }
                                    continue step;
                                default:
                                    nextPending = 1;
                                    continue;
                            }
                        }
                    }
                }
            }
            // Returns once the last position holds a character; new String(bytes, 0) gives each
            // byte its own char from 0 to 255.
            return new String(chars, 0);
        }
    }

}
