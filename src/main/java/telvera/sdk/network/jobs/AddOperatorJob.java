/*
 * Queues a retryable API call that sends one Operator, serialized to JSON with the shared Gson
 * instance, and expects a Boolean back. The constructor fixes the job's single-instance id from
 * the operator's code and name. onConstructParams fills the request map, and requestResponse
 * passes that map to the service's addOperator call, running it synchronously with execute().
 * Every id fragment, map key and endpoint string here is rebuilt at run time by decodeOperatorKey
 * from the static key table.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;
import telvera.sdk.models.operator.Operator;
import telvera.sdk.network.GsonModule;

public class AddOperatorJob extends SpRetryableApiJob<Boolean> {

    private final Operator mOperator;

    public AddOperatorJob(Operator operator) {
        // Priority 10. The id joins two decoded fragments with the operator code and name, so a
        // second job for the same operator shares the id of one already queued.
        super(new Params(10).singleInstanceBy(decodeOperatorKey((byte) encodedKeys[25], (byte) -encodedKeys[14], 21).intern()
                        + operator.getOperatorCode()
                        + decodeOperatorKey((byte) (encodedKeys[8] + 1), (byte) ((encodedKeys[8] + 1) | 0x35),
                        (byte) (((encodedKeys[8] + 1) | 0x35) & 0x5f)).intern()
                        + operator.getOperatorName()),
                Boolean.class);

        mOperator = operator;
    }

    @Override
    protected void onConstructParams() {
        // The whole operator goes as a single JSON string under one decoded key, not as separate
        // fields.
        map.put(decodeOperatorKey((byte) -encodedKeys[10], (byte) (encodedKeys[8] + 1), (byte) (encodedKeys[8] + 1)).intern(),
                GsonModule.getInstance().gson().toJson(mOperator));
    }


    @Override
    Response<SpResponse<Boolean>> requestResponse() throws Exception {
        return getApiService().addOperator(decodeOperatorKey((byte) encodedKeys[5], (byte) (encodedKeys[5] + 4), (byte) encodedKeys[5]).intern(), map).execute();
    }

    // Decodes an obfuscated string from the key table.
    private static int operatorStepCounter = 1;
    private static final byte[] encodedKeys = new byte[]{126, 66, -30, 127, 45, 10, -11, 43, -1, 23, -7, 29, 5, 13, -46, 13, 10, -11, 43, -1, 23, -7, 29, 5, 13, 11, -1, 23, -7, 29, 5, 13};

    /**
     * Builds a string of start + 1 characters. The first code is 111 - size, and each next code
     * adds the next table byte minus 10, reading forward from index 25 - offset; for example, a
     * table byte of 13 raises the code by 3. Codes are cut to bytes, and new String(bytes, 0) maps
     * each byte to a char in 0–255.
     */
    private static String decodeOperatorKey(int start, short size, int offset) {
        int len = start + 1;
        byte[] keysTemp = encodedKeys;
        byte[] newKey = new byte[len];
        int last = len - 1;
        int tempByte = 111 - size;
        int keyIndex = 24 - offset;
        int index = 0;
        while (true) {
            newKey[index] = (byte) tempByte;
            if (index == last) {
                return new String(newKey, 0);
            }
            keyIndex++;
            index++;
            byte keyByte = keysTemp[keyIndex];
            if ((operatorStepCounter + 29) % 2 != 0) {
                tempByte = tempByte + keyByte - 10;
            } else {
                tempByte = tempByte + keyByte - 10;
            }
        }
    }
}
