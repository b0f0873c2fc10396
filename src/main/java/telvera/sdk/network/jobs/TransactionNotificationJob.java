/*
 * Builds the request for one transaction notification. The constructor derives the single-instance
 * id from the transaction, email and phone. onConstructParams fills the inherited map with a
 * constant entry, the transaction id, the email, the phone and, when given, the extra parameters
 * as JSON from the shared Gson. This class defines no request method of its own.
 */
package telvera.sdk.network.jobs;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;

import java.util.Map;
import java.util.UUID;

import telvera.sdk.network.GsonModule;

public class TransactionNotificationJob extends NotificationJob {

    private static final byte[] STRING_DATA = new byte[]{84, -90, -94, 72, -13, 1, 3, -9, -13, 3, -5, -11, -2, -6, -27, 3, -14, -7, 7, -28, -2, -14, -6, 9, -21, -13, 10, -10, -25, 3, -14, -7, 7, -18, -3, -6, 9, -21, -13, 10, -10, -25, 3, -14, -7, -9, -13, 3, -5, -11, -2, -6, -27, 3, -14, -7, 7, -14, -16, 4, -16, -11, -27, -4, -6, 9, -6, -13, -5, -27, 11, -44, 2, 24, -41, -13, 3, -5, -11, -2, -6, -27, 3, -14, -7, 44};
    /**
     * Masked with 0x77 to form decode arguments in onConstructParams.
     */
    private static int sStringSeed = 153;

    /**
     * Put into map as the UUID object itself, not as its string form.
     */
    private final UUID mTransactionId;
    @Nullable
    private final String mEmailAddress;
    @Nullable
    private final String mPhone;
    @Nullable
    private final Map<String, Object> mExtraParams;

    public TransactionNotificationJob(UUID transactionID, @Nullable String emailAddress, @Nullable String phone, @Nullable Map<String, Object> extraParams) {
        // Jobs with the same transaction, email and phone share an id, so a duplicate is not
        // queued while another waits. A null email or phone joins as the text "null", so a missing
        // value gives a different id from an empty one.
        super(new Params(10).singleInstanceBy(TransactionNotificationJob.decode((byte) (STRING_DATA[70] + 1), (byte) (STRING_DATA[5] - 1), (byte) ((byte) STRING_DATA[5] - 1 | 0x42)) + transactionID + emailAddress + phone));
        mTransactionId = transactionID;
        mEmailAddress = emailAddress;
        mPhone = phone;
        mExtraParams = extraParams;
    }

    @Override
    protected void onConstructParams() {
        map.put(decode((byte) (STRING_DATA[5] - 1), (byte) (STRING_DATA[5] - 1 | 0x20), (byte) -STRING_DATA[5]), decode((byte) STRING_DATA[18], (short) 32, (byte) 30));
        map.put(decode((byte) STRING_DATA[26], (short) 32, (byte) (sStringSeed & 0x77)), mTransactionId);
        // Email and phone are stored even when null.
        map.put(decode((byte) -STRING_DATA[16], (short) 26, (byte) 40), mEmailAddress);
        map.put(decode((byte) (STRING_DATA[70] + 1), (short) 26, (byte) STRING_DATA[72]), mPhone);

        // Extra parameters are optional. When present they are stored as one JSON string rather
        // than merged into map; for example, a map {x=1} becomes the text {"x":1}.
        switch (mExtraParams != null ? 29 : 30) {
            case 30:
                break;
            default: {
                map.put(decode((byte) -STRING_DATA[13], (byte) (sStringSeed & 0x77), (byte) ((byte) (sStringSeed & 0x77) | 0x28)), GsonModule.getInstance().gson().toJson(mExtraParams));
                break;
            }

        }
    }

    // Decodes an obfuscated string from STRING_DATA
    private static String decode(byte sizeKey, short start, byte offset) {
        // Produces sizeKey + 4 bytes, starting from start + 84. Each later byte subtracts the next
        // table entry and a further 8. Reading begins at offset + 5, since index is incremented
        // once before its first use.
        int length = sizeKey + 4;
        int value = start + 84;
        byte[] data = STRING_DATA;
        byte[] out = new byte[length];
        int last = out.length - 1;
        int pos = 0;
        int index = offset + 4;

        for (; ; ) {
            out[pos] = (byte) value;
            index++;
            if (pos == last) {
                break;
            }
            pos++;
            value = value - data[index] - 8;
        }

        return new String(out, 0).intern();
    }
}
