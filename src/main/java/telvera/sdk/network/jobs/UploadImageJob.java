/*
 * Uploads the captured image for one transaction. BaseImageJob receives the transaction id and
 * bitmap. This class adds the base class's mBase64Image to the request map and sends the map
 * through SpApiService.uploadImage. The queue id includes the transaction id, so only one image
 * upload per transaction waits at a time.
 */
package telvera.sdk.network.jobs;

import android.graphics.Bitmap;

import com.birbit.android.jobqueue.Params;

import java.util.UUID;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;

public class UploadImageJob extends BaseImageJob {

    private static final byte[] STRING_DATA = new byte[]{100, 80, 9, 15, -30, 1, -6, 11, -6, 24, -39, 9, -9, -1, 40, -7, 9, -9, -1, 15, -24, 14, 25, -39, 9, -9, -1, 14, -30, 24, -33, 14, -16, -8, 15, -5, -20, 8, -9, -2};
    /**
     * Masked with 0x3b to form a decode argument in onConstructParams.
     */
    private static int sStringSeed = 85;

    public UploadImageJob(UUID transactionID, Bitmap capture) {
        super(new Params(10).singleInstanceBy(decode((byte) (STRING_DATA[7] - 1), (byte) STRING_DATA[13], (byte) ((byte) STRING_DATA[13] + 1)).intern() + transactionID), transactionID, capture);
    }

    @Override
    protected void onConstructParams() {
        // super runs first so the base class's entries are in map before the image entry is added.
        super.onConstructParams();
        map.put(decode((byte) (sStringSeed & 0x3b), (byte) (STRING_DATA[7] - 1), (byte) -STRING_DATA[39]).intern(), mBase64Image);
    }

    @Override
    Response<SpResponse<Boolean>> requestResponse() throws Exception {
        // execute() blocks until the call completes; I/O failures propagate as exceptions.
        return getApiService().uploadImage(decode((byte) (STRING_DATA[5] - 1), STRING_DATA[21], (byte) ((byte) STRING_DATA[21] >>> 2)).intern(), map).execute();
    }

    // Decodes an obfuscated string from STRING_DATA
    private static String decode(byte sizeKey, int offset, byte start) {
        // Length is 22 − sizeKey. The first byte is 85 + 10 × start, and each later byte subtracts
        // the next entry and 3. Reading starts at offset + 5, because index is incremented before
        // the first read.
        int value = 85 + start * 10;
        int length = (int) (22 - sizeKey);
        byte[] out = new byte[length];
        byte[] data = STRING_DATA;
        int index = offset + 4;
        int pos = 0;

        for (; ; ) {
            index++;
            out[pos] = (byte) value;
            if (++pos == length) {
                break;
            }
            value = value - data[index] - 3;
        }

        return new String(out, 0);
    }
}
