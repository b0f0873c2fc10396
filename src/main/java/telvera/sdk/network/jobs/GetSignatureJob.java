/*
 * Downloads the signature for a transaction as a Bitmap. onConstructParams puts the transaction id
 * into the inherited map. onRun logs, calls fetchSignature, and rejects a null, unsuccessful or
 * bodiless response; it then decodes the body stream with BitmapFactory and hands the image to
 * onSuccess. On every failure path, exceptions already of type SpException pass through unchanged,
 * and any other Exception goes through SpExceptionUtil.wrap with the application context.
 */
package telvera.sdk.network.jobs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.birbit.android.jobqueue.Params;
import com.telvera.sdk.core.error.SpException;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Response;

import telvera.sdk.R;
import telvera.sdk.error.SpExceptionUtil;
import telvera.sdk.error.SpServerResponseException;
import telvera.sdk.log.SpLogger;
import telvera.sdk.models.SpResponse;

/**
 * The response body is an image, not an SpResponse envelope, so onRun reads the raw response
 * itself and returns a Bitmap.
 */
public class GetSignatureJob extends OnAddJob<Bitmap> {

    // Encoded string data read by decode()
    private static final byte[] ENCODED = {116, -122, -1, 86, -5, -20, 10, 2, -21, -1, 14, -14, 3, -4, -18, 7, -8, 36,
            -12, -3, -79, 79, -16, 11, -6, -4, -4, 2, -17, -5, 12, -36, 19, -5, 4, -16, 16, -2, -6, -16, 32, -10, -3,
            -8, 2, -10, -74, 71, 2, -16, -69, 2, 9, -16, 76};

    /**
     * Set once in the constructor and sent as the only entry this class puts in the map.
     */
    private final UUID mTransactionId;

    public GetSignatureJob(UUID transactionId) {
        // Unlike the sibling jobs, no single-instance key is given here.
        super(new Params(10), Bitmap.class);
        mTransactionId = transactionId;
    }

    @Override
    protected void onConstructParams() {
        // ENCODED[7] is 2, so this key has length 14 and reads ENCODED[4..16].
        map.put(decode(0, ENCODED[7], (byte) (ENCODED[7] - 2)).intern(), mTransactionId);
    }

    @Override
    public void onRun() throws Throwable {
        // ENCODED[17] is 36, so the log tag has length 16 and reads ENCODED[40..54], the end of
        // the table.
        SpLogger.d(decode(ENCODED[17], 4, (byte) 34).intern(), subjectId);
        Response<ResponseBody> response = null;
        // If fetchSignature throws, the exception leaves onRun, so the later blocks only ever see
        // a non-null, successful response.
        try {
            response = fetchSignature();
            if (response == null) {
                // -ENCODED[2] is 1, giving a message of length 13 from ENCODED[17..28].
                throw new SpServerResponseException(decode(13, -ENCODED[2], (byte) 38).intern());
            }
            if (!response.isSuccessful()) { // Handle non success response from server
                // The HTTP status message of the response becomes the exception text.
                throw new SpServerResponseException(response.message());
            }
        } catch (SpException e) {
            throw e;
        } catch (Exception e) {
            throw SpExceptionUtil.wrap(e, getApplicationContext());
        }

        try {
            // A successful Retrofit response can still carry a null body, as with 204 and 205
            // statuses, so this check runs before byteStream is used.
            if (response.body() == null) {
                throw new SpServerResponseException(getApplicationContext().getString(R.string.sp__signature_download_fail));
            }
        } catch (SpException e) {
            throw e;
        } catch (Exception e) {
            throw SpExceptionUtil.wrap(e, getApplicationContext());
        }

        InputStream inputStream = null;
        try {
            inputStream = response.body().byteStream();
            if (inputStream == null) {
                throw new SpServerResponseException(getApplicationContext().getString(R.string.sp__signature_download_fail));
            }
            // BitmapFactory.decodeStream returns null when the bytes are not a decodable image,
            // which the next check turns into the download-failure error.
            Bitmap decodedStream = BitmapFactory.decodeStream(new BufferedInputStream(inputStream));
            if (decodedStream == null) {
                throw new SpServerResponseException(getApplicationContext().getString(R.string.sp__signature_download_fail));
            }
            // Only a fully decoded Bitmap reaches onSuccess.
            onSuccess(decodedStream);
        } catch (SpException e) {
            throw e;
        } catch (Exception e) {
            throw SpExceptionUtil.wrap(e, getApplicationContext());
        } finally {
            // Runs even when reading or decoding fails, so the body is closed on that path. body()
            // is known to be non-null here from the earlier check.
            response.body().close();
        }
    }

    /**
     * This is kept apart from onRun because it returns the raw body instead of a parsed
     * SpResponse.
     */
    Response<ResponseBody> fetchSignature() throws Exception {
        // A length-12 path built from ENCODED[29..39].
        return getApiService().getSignature(decode(25, 0, (byte) 13).intern(), map).execute();
    }

    @Override
    Response<SpResponse<Bitmap>> requestResponse() throws Exception {
        return null;
    }

    // Builds a string from the encoded data
    private static String decode(int offsetKey, int lengthKey, byte startKey) {
        // Running sum where each step adds ENCODED[index] + 3. The four calls use ENCODED[4..16],
        // [17..28], [29..39] and [40..54], which together cover every entry from index 4 to the
        // end.
        int length = lengthKey + 12;
        byte[] out = new byte[length];
        int index = offsetKey + 4;
        int value = 116 - startKey;
        int i = 0;
        while (true) {
            out[i] = (byte) value;
            if (i == length - 1) {
                return new String(out, 0);
            }
            value = value + ENCODED[index] + 3;
            index++;
            i++;
        }
    }

}
