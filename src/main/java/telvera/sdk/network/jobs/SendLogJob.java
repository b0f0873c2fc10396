/*
 * Uploads a log text. The constructor stores it under a fixed single-instance id,
 * onConstructParams puts it in this.map under a decoded key, and requestResponse posts that map to
 * a decoded log endpoint and waits for a Boolean result.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;

public class SendLogJob extends OnAddJob<Boolean> {

    private final String mLogs;

    private static final byte[] sData = new byte[]{107, 31, 38, 108, -5, 6, -20, -11, 8, 22, -37, 6, -4, 1, 10, -4, -16, -2, 37, -37, 6};
    /**
     * Only its low bits are used: 223 & 3 is 3, which gives a 7-char id, and 223 & 7 is 7.
     */
    private static int sKeySeed = 223;

    public SendLogJob(String logs) {
        // The id ignores logs, so every SendLogJob shares it.
        super(new Params(10).singleInstanceBy(decodeString((byte) sData[13], (byte) (sData[13] | 0x1C), (byte) (sKeySeed & 3)).intern()), Boolean.class);
        mLogs = logs;
    }

    @Override
    protected void onConstructParams() {
        this.map.put((decodeString((byte) -sData[13], (byte) -sData[12], (byte) (-sData[12] + 3))).intern(), mLogs);
    }

    @Override
    Response<SpResponse<Boolean>> requestResponse() throws Exception {
        return getApiService().processLog((decodeString(
                (byte) (sKeySeed & 7), (byte) (sData[13] - 1), (byte) (sData[13] - 1))).intern(), this.map).execute();
    }

    // Decodes an obfuscated string from sData.
    private static String decodeString(short s, short s2, byte b) {
        // The length is 10 - b. Chars start at 112 - s2, and each following one subtracts
        // sData[i2] + 2, with i2 rising from s + 4 before each read.
        int i = 10 - b;
        int i2 = s + 4;
        int i3 = 112 - s2;
        byte[] bArr = sData;
        byte[] bArr2 = new byte[i];
        for (int i4 = 0; ; i4++) {
            i2++;
            bArr2[i4] = (byte) i3;
            if (i4 == bArr2.length - 1) {
                return new String(bArr2, 0);
            }
            i3 = (i3 - bArr[i2]) - 2;
        }
    }
}
