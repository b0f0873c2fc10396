/*
 * Requests the receipt of one transaction in a chosen format. The constructor keeps the
 * transaction id, format and optional extras and derives a single-instance id from the id and
 * format. onConstructParams fills this.map, which ReceiptJob.requestResponse sends to the receipt
 * endpoint.
 */
package telvera.sdk.network.jobs;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;

import java.util.Map;
import java.util.UUID;

import telvera.sdk.TelveRa;
import telvera.sdk.network.GsonModule;

public class SingleReceiptJob extends ReceiptJob {

    @NonNull
    private final UUID mTransactionId;
    @NonNull
    private final TelveRa.ReceiptFormat mFormat;
    @Nullable
    private final Map<String, Object> mExtraParams;

    private static final byte[] sData2 = new byte[]{90, -31, -36, 62, -19, -5, -3, -12, 3, -27, -19, 4, -16, -31, -3, -20, -13, 1, -24, -9, -44, -29, 20, -33, -12, -16, -18, -21, -18, 44, -23, -17, -9, -2, -33, -33, -10, -12, 3, -12, -19, -11, -33, 5};
    private static int sKeySeed = 10;

    public SingleReceiptJob(@NonNull UUID transactionId, @NonNull TelveRa.ReceiptFormat format, @Nullable Map<String, Object> extraParams) {
        super(new Params(10).singleInstanceBy(
                decodeString((byte) (sData2[29] + 1), (byte) -sData2[12], (byte) sData2[8]) + transactionId.toString() + format));
        mTransactionId = transactionId;
        mFormat = format;
        mExtraParams = extraParams;
    }

    @Override
    protected void onConstructParams() {
        this.map.put(decodeString((byte) (sData2[17] - 1), (byte) sData2[8], (byte) (sData2[8] - 3)), this.mTransactionId);
        // The format is sent as the string form of its enum id, while the receipt type is always
        // TRANSACTION.
        this.map.put(decodeString((byte) (sKeySeed + 4), (byte) (sKeySeed | 0x10), (byte) ((byte) (sKeySeed | 0x10) & 0x2c)), String.valueOf(this.mFormat.getEnumId()));
        this.map.put(decodeString((byte) (sData2[17] - 1), (byte) (sData2[17] - 1), (byte) sKeySeed), TelveRa.ReceiptType.TRANSACTION.getEnumId());
        if (this.mExtraParams != null) {
            // The extras are serialized to a single JSON string with the shared Gson instance and
            // sent only when given.
            this.map.put(decodeString((byte) (sKeySeed + 5), (byte) -sData2[1], (byte) sData2[11]), GsonModule.getInstance().gson().toJson(this.mExtraParams));
        }
    }

    // Decodes an obfuscated string from sData2.
    private static String decodeString(int i, int i2, short s) {
        // The output has 14 - s chars, starting at 116 - i, and each following char subtracts
        // sData2[i5] + 14, with i5 read first and then advanced from i2 + 4. For example, sKeySeed
        // 10 gives i = 14, i2 = 26 and s = 26 & 0x2c = 8, which is 6 chars read from sData2[30].
        int i3 = 14 - s;
        byte[] bArr = sData2;
        byte[] bArr2 = new byte[i3];
        int i4 = 116 - i;
        int i5 = i2 + 4;
        for (int i6 = 0; ; i6++) {
            bArr2[i6] = (byte) i4;
            if (i6 == bArr2.length - 1) {
                return new String(bArr2, 0).intern();
            }
            i4 = (i4 - bArr[i5]) - 14;
            i5++;
        }
    }
}
