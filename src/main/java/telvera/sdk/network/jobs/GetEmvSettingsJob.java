/*
 * Fetches EmvSettings with a job that takes no arguments. onConstructParams adds nothing, so
 * requestResponse passes getEmvSettings the map as the base class leaves it.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;
import telvera.sdk.models.device.EmvSettings;

public class GetEmvSettingsJob extends SpRetryableApiJob<EmvSettings> {

    public GetEmvSettingsJob() {
        // The id is a fixed decoded string, so every settings job shares the same id.
        super(new Params(10).singleInstanceBy(decodeEmvKey((byte) (emvGuardState & 0x3), (byte) (emvGuardState & 0x3), (byte) (emvGuardState & 0x3)).intern()),
                EmvSettings.class);

    }

    @Override
    protected void onConstructParams() {

    }

    @Override
    Response<SpResponse<EmvSettings>> requestResponse() throws Exception {
        return getApiService().getEmvSettings(decodeEmvKey((byte) encodedKeys[12], (byte) encodedKeys[12], (byte) encodedKeys[12]).intern(), map).execute();
    }

    // Decodes an obfuscated string from the key table.
    private static final byte[] encodedKeys= new byte[]{37, -102, -37, 53, -30, -15, 47, -40, -9, 35, -18, -15, 0, 11, -5, 7, -12, 2, -15, 47, -8, -9, 21, -47, 0, -3};private static int emvGuardState= 13;private static String decodeEmvKey(byte key, short len, int start) {int index3 = -1;byte[] keysTemp = encodedKeys;
        // Builds 10 + len * 4 characters from code 103 - (key << 5). Each next code subtracts the
        // next table byte, reading forward from index 17 - start * 13.
        int size = 10+(len*4), index11 = 103-(key<<5);
        int len2 = size;byte[] newKey = new byte[len2];int keyIndex = 17-(start*13);
        int kLength = len2 - 1;do {newKey[++index3] = (byte)index11;if(index3 == kLength) {return new String(newKey, 0);}
            index11+=-keysTemp[keyIndex++];} while(true);}
}
