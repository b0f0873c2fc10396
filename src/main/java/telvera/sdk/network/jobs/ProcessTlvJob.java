/*
 * Sends a caller-built field map to the processTlv endpoint and parses the reply as a Transaction.
 * The constructor reads two entries of that map to build the single-instance key and keeps the
 * message-type entry as a string. onConstructParams copies every field into the request map and
 * then attaches location data. onValidateResult skips base validation for one specific message
 * type.
 */
package telvera.sdk.network.jobs;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.Params;
import com.telvera.sdk.core.error.SpException;

import java.util.LinkedHashMap;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;
import telvera.sdk.models.transaction.Transaction;

public class ProcessTlvJob extends BaseApiJob<Transaction> {
    private final String mMessageType;
    private final LinkedHashMap<String, Object> mFields;

    public ProcessTlvJob(@NonNull LinkedHashMap<String, Object> map) {
        // The first looked-up entry goes through String.valueOf and the second is concatenated
        // directly; a missing entry becomes "null" in the key either way.
        super(new Params(10).singleInstanceBy(decodeString(32, (byte) encodedTable[6], (byte) (encodedTable[6] | (0x10 + 0x8))) + String.valueOf(map.get(decodeString((byte) encodedTable[19], (byte) encodedTable[11], (byte) encodedTable[17]))) + decodeString(52 + 2, (byte) encodedTable[18], (byte) encodedTable[17]) + map.get(decodeString((byte) (encodedTable[22] - 1), (byte) (encodedTable[22] - 1 - 3), (byte) encodedTable[0]))), Transaction.class);
        // The map must contain the message-type entry, because toString on a missing entry throws
        // NullPointerException during construction.
        mMessageType = map.get(decodeString((byte) (encodedTable[22] - 1), (byte) (encodedTable[22] - 1 - 3), (byte) encodedTable[0])).toString();
        mFields = map;
    }

    @Override
    Response<SpResponse<Transaction>> requestResponse() throws Exception {
        return getApiService().processTlv(decodeString((byte) (encodedTable[6] - 1), (byte) encodedTable[23], (byte) (0 - (encodedTable[6]))), map).execute();
    }

    @Override
    protected Transaction onValidateResult(@NonNull Transaction result) throws SpException {
        // For the one matching message type, the server's result is discarded and a blank
        // Transaction is returned. All other types go through the parent's validation, which may
        // throw SpException.
        return mMessageType.equals(decodeString((byte) (keySeed & 0x160), (byte) encodedTable[0], (byte) (encodedTable[20] + 1))) ? new Transaction() : super.onValidateResult(result);
    }

    @Override
    protected void onConstructParams() {
        // The caller's fields are copied first and location data is added afterwards.
        map.putAll(mFields);
        attachLatLong();
    }

    private static final byte[] encodedTable = {
            8, -48, 27, -24, 15, 10, 1, 15, 27, 13, -18, 5, 23, 5, 27, 13, -5, 19, 11, 7, 34, 18, 4, 2, 18, 8, 24, -8, 23, 8, 47, 10, 1, 15, 27, 13, -18, 37, 23, -47, 16, 12, 11
    };
    private static int keySeed = 209;

    /**
     * The length is 12 minus the second argument, and the first character is 112 minus the first.
     * The index starts at the third argument plus 4 and is incremented before each read, so the
     * first delta comes from index third + 5. Each next character equals the previous one plus the
     * delta minus 13.
     */
    private static String decodeString(int defaultNameLength2, short defaultNameMask, short defaultNameMask2) {
        final int defaultNameLength = 12 - defaultNameMask;
        final byte[] table = encodedTable;
        final byte[] defaultName = new byte[defaultNameLength];
        int defaultIndex = defaultNameLength - 1;
        int charCode = 112 - defaultNameLength2;
        int tableIndex = defaultNameMask2 + 4;
        int i = 0;
        while (true) {
            defaultName[i] = (byte) charCode;
            tableIndex++;
            if (i == defaultIndex) {
                return new String(defaultName, 0).intern();
            }
            i++;
            byte delta = table[tableIndex];
            charCode = charCode + delta - 13;
        }
    }
}
