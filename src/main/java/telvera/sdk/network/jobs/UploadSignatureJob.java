/*
 * Uploads the signature bitmap for one transaction. BaseImageJob takes the transaction id and
 * bitmap, and onConstructParams adds mBase64Image under its own key. requestResponse sends the map
 * through SpApiService.persistSignature. Any response counts as success, and the queue id is tied
 * to the transaction id.
 */
package telvera.sdk.network.jobs;

import android.graphics.Bitmap;

import com.birbit.android.jobqueue.Params;
import com.telvera.sdk.core.error.SpException;

import java.util.UUID;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;

public class UploadSignatureJob extends BaseImageJob {

    private static int sBranchSeed = 1;
    private static final byte[] STRING_DATA = new byte[]{73, -28, -70, -119, 3, -21, -9, 2, -18, -9, 25, -30, -6, -15, 5, -27, -9, -5, 5, 2, -6, -15, 5, -27, -9, -5, 5, -35, -4, -11, 6, -11, 9, -30, -6, -15, 5, -27, -9, -5, 5, 35};

    public UploadSignatureJob(UUID transactionID, Bitmap capture) {
        // Priority 10. A second signature job for the same transaction is not queued while one
        // already waits.
        super(new Params(10).singleInstanceBy(decode((byte) (STRING_DATA[7] - 1), (byte) (STRING_DATA[7] - 1 - 1), (byte) (STRING_DATA[7] - 1 - 1)).intern() + transactionID), transactionID, capture);
    }

    @Override
    protected void onConstructParams() {
        super.onConstructParams();
        // super runs first so the base entries are in map before this one. The literal arguments
        // give sizeKey 0, so the key is 9 bytes long.
        map.put(decode((byte) 0x00, (byte) 0x08, 0x0a).intern(), mBase64Image);
    }

    @Override
    protected Boolean onValidateResult(Boolean response) throws SpException {
        // A false or null result is still reported as success.
        return true;
    }

    @Override
    Response<SpResponse<Boolean>> requestResponse() throws Exception {
        // execute() blocks until the call completes and throws on I/O failure.
        return getApiService().persistSignature(decode((byte) (STRING_DATA[7] - 1), (byte) (STRING_DATA[7] - 1 | 0x16), (byte) STRING_DATA[32]).intern(), map).execute();
    }

    // Decodes an obfuscated string from STRING_DATA
    private static String decode(byte sizeKey, byte offset, int start) {
        // Length is 9 + 7 × sizeKey. The first byte is 3 × start + 85, and each later byte
        // subtracts the next entry and 8, reading from 27 − offset onward. The method returns as
        // soon as the last byte is written, so the table is read length − 1 times.
        int length = 9 + sizeKey * 7;
        byte[] data = STRING_DATA;
        byte[] out = new byte[length];
        int index = 26 - offset;
        int value = start * 3 + 85;
        int pos = 0;

        for (; ; ) {
            index++;
            int next = pos + 1;
            out[pos] = (byte) value;
            if (next == length) {
                return new String(out, 0);
            }
            byte step = data[index];
            if ((sBranchSeed + 31) % 2 != 0) {
            }
            value = value - step - 8;
            pos = next;
        }
    }
}
