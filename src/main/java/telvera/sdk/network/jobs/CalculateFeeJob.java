/*
 * Asks the server for the convenience fee on an amount in one currency for one transaction type,
 * and returns it as a BigDecimal. The constructor keeps the type's enum id, the currency UUID and
 * the amount. onConstructParams puts those three under decoded keys in the request map, and
 * requestResponse hands the map to calculateConvenienceFee and executes it synchronously.
 * decodeFeeKey rebuilds each key and endpoint string from the static table.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import java.math.BigDecimal;
import java.util.UUID;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;
import telvera.sdk.models.merchant.TransactionType;

public class CalculateFeeJob extends SpRetryableApiJob<BigDecimal> {

    private final int mTransactionTypeEnumId;
    private final UUID mCurrencyId;
    private final BigDecimal mAmount;

    public CalculateFeeJob(TransactionType transactionType,
                           UUID currencyId,
                           BigDecimal amount) {
        // Amount, currency and type make the instance id, so only a request for the same fee
        // counts as pending already. The UUID has a fixed length, so neither the amount before it
        // nor the type id after it can run into it.
        super(new Params(10).singleInstanceBy(decodeFeeKey((byte) encodedKeys[9], (byte) encodedKeys[14], (byte) encodedKeys[14]) + amount + currencyId + transactionType.getTypeEnumId()),
                BigDecimal.class);

        mTransactionTypeEnumId = transactionType.getTypeEnumId();
        mCurrencyId = currencyId;
        mAmount = amount;
    }

    @Override
    protected void onConstructParams() {
        // The type is sent as its integer enum id, while the amount and currency id are stored as
        // the BigDecimal and UUID objects themselves.
        map.put(decodeFeeKey((byte) encodedKeys[14], (byte) (encodedKeys[14] | 0x31), (byte) (encodedKeys[2] + 0x1)), mTransactionTypeEnumId);
        map.put(decodeFeeKey((byte) encodedKeys[47], (byte) -encodedKeys[4], (byte) -encodedKeys[16]), mAmount);
        // Both length and start arguments come from feeGuardState, so changing that field changes
        // which string is built.
        map.put(decodeFeeKey((byte) encodedKeys[69], (byte) (feeGuardState & 0xa0), (byte) ((feeGuardState & 0xa0) | 0x1e)), mCurrencyId);
    }

    @Override
    Response<SpResponse<BigDecimal>> requestResponse() throws Exception {
        return getApiService()
                .calculateConvenienceFee(decodeFeeKey((byte) encodedKeys[31], (byte) (feeGuardState & 0xa0), (byte) encodedKeys[33]), map)
                .execute();
    }

    // Decodes an obfuscated string from the key table.
    private static int stepCounter = 0;
    private static int stepCounterAlt = 0x1;
    private static final byte[] encodedKeys = new byte[]{107, 31, 38, 108, -30, -11, 9, -18, 9, 11, -19, 15, 31, -31, 0, 43, -12, -2, -6, 7, -6, 2, -11, 9, -18, 9, 11, -19, 15, 34, -44, 1, -8, 17, -9, 5, 4, -9, 11, -2, 31, -31, 0, 2, 17, -13, -5, 18, -2, -17, 11, -6, 1, 15, -21, -5, 9, 11, 6, -6, -9, -7, 8, 14, -10, 5, -18, 3, 0, 13, -9, 11, -22, 26, -10, 5};
    private static int feeGuardState = 124;

    /**
     * Builds 24 - keyShift characters starting at code keyOffset + 67. Each next code subtracts
     * the next table byte, reading forward from index start + 4; for example, a table byte of -2
     * raises the code by 2. Each step also rewrites stepCounter and stepCounterAlt, keeping both
     * in 0–127 through % 128. The result is interned.
     */
    private static String decodeFeeKey(short keyShift, short keyOffset, byte start) {
        byte[] keysTemp = encodedKeys;
        int len = 24 - keyShift;
        byte[] newKey = new byte[len];
        int last = len - 1;
        int value = keyOffset + 67;
        int index = start + 4;
        int pos = 0;
        while (true) {
            newKey[pos] = (byte) value;
            if (pos == last) {
                return new String(newKey, 0).intern();
            }
            pos++;
            byte keyByte = keysTemp[index];
            int guard = stepCounter + 27;
            stepCounterAlt = guard % 128;
            if (guard % 2 == 0) {
                value -= keyByte;
                index++;
            } else {
                value -= keyByte;
                index++;
            }
            stepCounter = (stepCounterAlt + 91) % 128;
        }
    }
}
