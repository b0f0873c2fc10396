/*
 * Sends an operator update. The constructor makes one queue id per operator id. onConstructParams
 * puts the operator, serialised by the shared Gson, into the inherited map, and requestResponse
 * sends that map through SpApiService.updateOperators. Every response is reported as true.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;
import com.telvera.sdk.core.error.SpException;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;
import telvera.sdk.models.operator.Operator;
import telvera.sdk.network.GsonModule;

public class UpdateOperatorJob extends BaseApiJob<Boolean> {

    private static final byte[] STRING_DATA = new byte[]{123, -86, 125, -55, -6, 1, -8, -30, 4, 11, -44, 0, -24, 6, -30, -6, -14, -12, 0, -24, 6, -30, -6, -14, -38, 1, -8, -30, 4, 11, -44, 0, -24, 6, -30, -6, -14, 45};
    private final Operator mOperator;

    public UpdateOperatorJob(Operator operator) {
        // Updates for the same operator id do not stack in the queue, while different operators
        // queue independently.
        super(new Params(10).singleInstanceBy(decode((byte) STRING_DATA[11], (byte) ((byte) STRING_DATA[11] | 0x10), (byte) STRING_DATA[11]).intern() + operator.getOperatorId()), Boolean.class);
        mOperator = operator;
    }

    @Override
    protected void onConstructParams() {
        // The operator is held by reference and only turned into JSON here, so changes made to it
        // before this runs show in the request.
        String operatorJson = GsonModule.getInstance().gson().toJson(mOperator);
        map.put(decode((byte) (STRING_DATA[13] + 1), (byte) ((byte) (STRING_DATA[13] + 1) - 4), (byte) ((byte) (STRING_DATA[13] + 1) - 4 + 4)).intern(), operatorJson);
    }

    @Override
    Response<SpResponse<Boolean>> requestResponse() throws Exception {
        // execute() blocks until the call completes and throws on I/O failure, which
        // requestResponse passes on.
        return getApiService().updateOperators(decode((byte) 20, (byte) STRING_DATA[11], (byte) STRING_DATA[5]).intern(), map).execute();
    }

    @Override
    protected Boolean onValidateResult(Boolean response) throws SpException {
        // A false or null result is still reported as success.
        return true;
    }

    // Decodes an obfuscated string from STRING_DATA
    private static String decode(byte offset, byte start, int sizeKey) {
        // Length is 15 − sizeKey. The first byte is 117 − 2 × start, and each later byte subtracts
        // the next entry plus 11, reading from 24 − offset onward. The result is not interned, so
        // callers intern it where needed.
        int length = 15 - sizeKey;
        byte[] data = STRING_DATA;
        byte[] out = new byte[length];
        int last = out.length - 1;
        int pos = 0;
        int index = (int) (23 - offset);
        int value = 117 - start * 2;
        for (;;) {
            out[pos] = (byte) value;
            if (pos == last) {
                break;
            }
            pos += 1;
            index += 1;
            value -= data[index] + 11;
        }

        return new String(out, 0);
    }
}
