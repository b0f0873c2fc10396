/*
 * Queries loyalty data for a card through TlvJob, which is given the card data and instalment id.
 * The single-instance key is a decoded prefix plus the card's PAN, so only one query per card
 * waits in the queue. A second decode call supplies the request path.
 */
package telvera.sdk.network.jobs;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;
import java.util.UUID;

import retrofit2.Response;

import telvera.sdk.internal.pods.TlvData;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.loyalty.Loyalty;

/**
 * Async job to query loyalty data for a card.
 */
public class LoyaltyQueryJob extends TlvJob<Loyalty> {

    private static final byte[] ENCODED = {124, 110, -117, -28, 16, 23, -11, 24, 21, 18, -27, 49, -3, 26, 20, 48, 23, -11,
            24, 21, 18, -27, 49, -3, 26, 20, -50};

    /**
     * @param data The TLV data model of the card
     */
    public LoyaltyQueryJob(TlvData data, @Nullable UUID instalmentId) {
        super(new Params(10)
                .singleInstanceBy(decode((short) 0, (short) 0, (byte) 1).intern() + data.pan), data, instalmentId,
                Loyalty.class);
    }

    @Override
    Response<SpResponse<Loyalty>> requestResponse() throws IOException {
        return getApiService().loyaltyQuery(decode((short) 1, (short) 1, (byte) 0).intern(), map).execute();
    }

    /**
     * Decodes an obfuscated string stored in {@link #ENCODED}.
     */
    private static String decode(short startSeed, short offsetSeed, byte lengthSeed) {
        byte[] source = ENCODED;
        int length = lengthSeed + 12;
        byte[] chars = new byte[length];
        int last = length - 1;
        int current = (startSeed << 5) + 76;
        // offsetSeed 0 starts reading at index 15 and offsetSeed 1 at index 4; the length is
        // lengthSeed + 12, so the two calls here build 13 and 12 characters, each the previous
        // plus the byte read minus 13.
        int index = 15 - offsetSeed * 11;
        int position = 0;
        while (true) {
            chars[position] = (byte) current;
            if (position == last) {
                return new String(chars, 0);
            }
            position++;
            current = current + source[index] - 13;
            index++;
        }
    }
}
