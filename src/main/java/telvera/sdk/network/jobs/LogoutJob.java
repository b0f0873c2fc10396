/*
 * Queues a logout call with priority 10 and at most one pending instance. onConstructParams adds
 * nothing, so the inherited map goes out unchanged. decode rebuilds both the queue key and the
 * request path from ENCODED, and the job reports true for any result that comes back.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;
import com.telvera.sdk.core.error.SpException;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;

public class LogoutJob extends OnAddJob<Boolean> {

    private static final byte[] ENCODED = {73, -28, -70, -119, 28, -15, 1, -1, -8, -4, -15, -31, 31, -8};

    public LogoutJob() {
        super(new Params(10)
                .singleInstanceBy(decode((byte) (ENCODED[6] - 1), (byte) ENCODED[6], (byte) (ENCODED[6] - 1)).intern()),
                Boolean.class);
    }

    @Override
    protected void onConstructParams() {
        // Nothing to do here
    }

    @Override
    Response<SpResponse<Boolean>> requestResponse() throws Exception {
        return getApiService().logout(
                decode((byte) (ENCODED[6] - 1), (byte) (ENCODED[6] - 1), (byte) ENCODED[6]).intern(), map).execute();
    }

    @Override
    protected Boolean onValidateResult(Boolean result) throws SpException {
        // Whatever value the server returns, the job reports true.
        return true;
    }

    /**
     * Decodes an obfuscated string stored in {@link #ENCODED}.
     */
    private static String decode(short lengthSeed, short offsetSeed, int startSeed) {
        byte[] source = ENCODED;
        int length = lengthSeed * 2 + 6;
        byte[] chars = new byte[length];
        int last = length - 1;
        // index is raised before each read, so the first delta comes from 9 - offsetSeed * 5; each
        // later character is the previous plus that byte plus 7, and the length is lengthSeed * 2
        // + 6.
        int index = 8 - offsetSeed * 5;
        int current = (startSeed << 5) + 76;
        int position = 0;
        while (true) {
            index++;
            chars[position] = (byte) current;
            if (position == last) {
                return new String(chars, 0);
            }
            position++;
            current = current + source[index] + 7;
        }
    }

}
