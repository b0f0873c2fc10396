/*
 * Persists one Transaction per merchant: the storage key joins a base key with the merchant id and
 * operator id through a decoded format string, so each merchant and operator pair has its own
 * preference entry. getInstance keeps one instance and replaces it whenever a merchant that is not
 * equal is passed, so the new instance starts with no cached value. The static initializer must
 * fill encodedBytes before the base key is decoded.
 */
package telvera.sdk.persistence;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.reflect.Type;

import telvera.sdk.log.SpLogger;
import telvera.sdk.models.merchant.VerifiedMerchantInfo;
import telvera.sdk.models.transaction.Transaction;

public class TransactionDataManager extends AbstractDataManager<Transaction> {

    private static TransactionDataManager instance;

    private VerifiedMerchantInfo merchant;

    private static byte[] encodedBytes = null;
    private static int stepIndex;
    private static int callIndex;

    private static final String storageKey;

    /**
     * If the merchant is equal to the current one, the passed context is ignored and the old
     * instance is returned.
     */
    public static TransactionDataManager getInstance(Context context, @NonNull VerifiedMerchantInfo merchant) {
        if (instance == null) {
            instance = new TransactionDataManager(context, merchant);
        } else if (!instance.merchant.equals(merchant)) {
            // Replacing the instance also changes getKey, so load then reads the new merchant's
            // entry.
            instance = new TransactionDataManager(context, merchant);
        }
        return instance;
    }

    protected TransactionDataManager(Context context,  VerifiedMerchantInfo merchant) {
        super(context);
        this.merchant = merchant;
    }

    @NonNull
    @Override
    protected String getKey() {
        if (merchant == null) {
            // A null merchant, possible only through the constructor, falls back to the bare base
            // key shared by all such instances.
            SpLogger.w(decodeString(TransactionDataManager.encodedBytes[81], TransactionDataManager.encodedBytes[43], TransactionDataManager.encodedBytes[47]).intern());
            return storageKey;
        } else {
            int next = callIndex + 91;
            stepIndex = next % 128;
            // The format string is decoded on each call and receives, in order, the base key, the
            // merchant id and the operator id.
            return String.format(decodeString(TransactionDataManager.encodedBytes[59], TransactionDataManager.encodedBytes[38], (byte) (TransactionDataManager.encodedBytes[38] | 42)).intern(),
                    storageKey,
                    merchant.getMerchantId(),
                    merchant.getOperatorId());
        }
    }

    @NonNull
    @Override
    protected Type getDeserializeType() {
        return Transaction.class;
    }

    private static void initEncodedBytes() {
        encodedBytes = new byte[]{(byte) 62, (byte) 39, (byte) 7, (byte) 87, (byte) -68, (byte) 4, (byte) 18, (byte) -12, (byte) -7, (byte) -77, (byte) 70, (byte) 10, (byte) -77, (byte) 70, (byte) 10, (byte) -77, (byte) -29, (byte) -6, (byte) 17, (byte) -4, (byte) 8, (byte) 72, (byte) -83, (byte) 6, (byte) 80, (byte) -84, (byte) 6, (byte) 13, (byte) 4, (byte) -18, (byte) 16, (byte) 55, (byte) 16, (byte) -81, (byte) 14, (byte) -14, (byte) 3, (byte) 10, (byte) 5, (byte) -16, (byte) 18, (byte) 70, (byte) -75, (byte) 12, (byte) -18, (byte) 16, (byte) -13, (byte) 0, (byte) 85, (byte) -83, (byte) 3, (byte) 18, (byte) -12, (byte) -4, (byte) 19, (byte) -1, (byte) -16, (byte) 12, (byte) -5, (byte) 2, (byte) 79, (byte) -67, (byte) 4, (byte) -18, (byte) 20, (byte) 66, (byte) -86, (byte) 15, (byte) -10, (byte) 13, (byte) -6, (byte) -5, (byte) 2, (byte) 85, (byte) -64, (byte) 66, (byte) -85, (byte) 22, (byte) -10, (byte) 4, (byte) 6, (byte) 69, (byte) -76, (byte) 9, (byte) -12, (byte) 16, (byte) -4, (byte) 8, (byte) -12, (byte) -5};
    }

    // Decodes a string from the encoded table
    private static String decodeString(int t, short n, byte x) {
        byte[] bytes = TransactionDataManager.encodedBytes;
        // Produces 6 + t bytes: the first is 84 - x and each next one is the previous minus
        // bytes[j] plus 1, with j starting at n + 4.
        byte[] b = new byte[(6 + t)];
        int i = 0;
        int j = n + 4;
        int p = 84 - x;
        while (true) {
            int nextIndex = i + 1;
            b[i] = (byte) p;
            if (nextIndex == b.length) {
                return new String(b, 0);
            }
            byte delta = bytes[j];
            int next = stepIndex + 109;
            callIndex = next % 128;
            j++;
            p = p - delta + 1;
            i = nextIndex;
        }
    }

    static {
        TransactionDataManager.initEncodedBytes();
        stepIndex = 0;
        callIndex = 1;
        byte b = TransactionDataManager.encodedBytes[47];
        // The decoding arguments come from encodedBytes[47], which is filled only by the
        // initEncodedBytes call above.
        storageKey = TransactionDataManager.class.getName() + decodeString(b, b, (byte) (b | 38)).intern();
    }
}
