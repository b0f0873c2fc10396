/*
 * Sends a PIN change request and reports a Boolean result. onConstructParams hashes the old PIN
 * with SecurityUtils.generateHashKey, using the job's session and an iteration count from
 * VersionHandler for the application context. It puts that hash and the new PIN into the request
 * map under keys from decodePinKey. requestResponse then sends the map through changePin and
 * executes it synchronously.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;
import com.telvera.sdk.core.error.SpException;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;
import telvera.sdk.utils.SecurityUtils;
import telvera.sdk.utils.VersionHandler;

public class ChangePinJob extends BaseApiJob<Boolean> {

    private final String mOldPin;
    private final String mNewPin;

    public ChangePinJob(String oldPin, String newPin) {
        super(new Params(10).singleInstanceBy(decodePinKey((byte) encodedKeys[11], (byte) encodedKeys[11], (byte) (encodedKeys[11] | 9)).intern() + oldPin),
                Boolean.class);

        mOldPin = oldPin;
        mNewPin = newPin;
    }

    @Override
    protected void onConstructParams() {
        final int iterator = VersionHandler.getIterator(getApplicationContext());
        // Only the hash of the old PIN enters the map; the new PIN is stored as given.
        final String oldPin = SecurityUtils.generateHashKey(mOldPin, session, iterator);

        map.put(decodePinKey((byte) encodedKeys[11], (byte) encodedKeys[32], 26).intern(), oldPin);
        map.put(decodePinKey((byte) -encodedKeys[5], (short) 43, (byte) encodedKeys[11]).intern(), mNewPin);

    }

    @Override
    Response<SpResponse<Boolean>> requestResponse() throws Exception {
        return getApiService().changePin(decodePinKey((byte) (pinGuardState & 0x1), (byte) encodedKeys[32], (byte) (pinGuardState & 0x59)).intern(), map).execute();
    }

    @Override
    protected Boolean onValidateResult(Boolean data) throws SpException {
        // Whatever data the server returns, including null, becomes true here, so the result never
        // reflects the payload.
        return true;
    }

    // Decodes an obfuscated string from the key table.
    private static int stepCounter = 0;
    private static int stepCounterAlt = 0x1;
    private static final byte[] encodedKeys = new byte[]{98, 58, 109, -100, -25, -4, -7, 6, -16, -13, 29, 0, -12, -12, 0, -20, 0, -5, 14, 0, -12, -44, 0, -20, 0, -5, 14, -32, -12, 45, 2, -25, 32, 0, -12};
    private static int pinGuardState = 55;

    /**
     * Builds 10 - len characters starting at code key + 67. Each next code subtracts the next
     * table byte and 7, reading from index 30 - start; for example, a table byte of -10 raises the
     * code by 3. Both step counters stay in 0–127.
     */
    private static String decodePinKey(int len, short key, int start) {
        int size = 10 - len;
        byte[] keysTemp = encodedKeys;
        byte[] newKey = new byte[size];
        int value = key + 67;
        int keyIndex = 29 - start;
        int index = 0;
        while (true) {
            newKey[index] = (byte) value;
            if (++index == size) {
                return new String(newKey, 0);
            }
            keyIndex++;
            byte keyByte = keysTemp[keyIndex];
            int guard = stepCounter + 65;
            stepCounterAlt = guard % 128;
            value = value - keyByte - 7;
            int nextGuard = stepCounterAlt + 3;
            stepCounter = nextGuard % 128;
        }
    }
}
