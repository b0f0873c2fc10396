/*
 * Persists the logged-in merchant together with the endpoint URL that was current when it was
 * saved, and gives it back only while the network layer has a session and that same endpoint is in
 * use. load checks NetworkModule for a session first; without one it logs a warning, clears
 * storage and returns null. With a session it uses the base load and, when the stored endpoint
 * differs from the current one, clears the entry and returns null. The storage key is this class's
 * name plus a suffix decoded from encodedBytes in the static initializer, which needs
 * initEncodedBytes to run first.
 */
package telvera.sdk.persistence;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;

import telvera.sdk.log.SpLogger;
import telvera.sdk.models.merchant.VerifiedMerchantInfo;
import telvera.sdk.network.NetworkModule;

public class MerchantDataManager extends AbstractDataManager<MerchantDataManager.SavedMerchantInfo> {

    private static MerchantDataManager instance;

    /**
     * Initialized to null before the static block runs, since static initializers run in textual
     * order, so the block's initEncodedBytes call is what fills it.
     */
    private static byte[] encodedBytes = null;
    private static int stepIndex;
    private static int callIndex;

    private static final String storageKey;

    /**
     * Only the first context is kept; the instance is reused for the process lifetime.
     */
    public static MerchantDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new MerchantDataManager(context);
        }
        return instance;
    }

    protected MerchantDataManager(Context context) {
        super(context);
    }

    @Override
    @Nullable
    public SavedMerchantInfo load() {
        SavedMerchantInfo info = null;
        // Only null counts as no session; an empty string passes this check.
        if (getSession() != null) {
            info = super.load();
            if (info == null) {
                return info;
            } else if (!info.endpoint.equalsIgnoreCase(getBaseUrl())) {
                int next = stepIndex + 33;
                callIndex = next % 128;
                byte b = (byte) MerchantDataManager.encodedBytes[12];
                SpLogger.w(decodeString(b, (byte) (b | 26), (byte) MerchantDataManager.encodedBytes[23]).intern());
                // Clearing on mismatch means switching endpoints discards the merchant for good,
                // not just for this call.
                clear();
                return null;
            } else {
                return info;
            }
        }
        // No session: storage is cleared, so a merchant saved earlier is lost even if a session
        // appears later.
        byte b = (byte) (MerchantDataManager.encodedBytes[2] - 1);
        SpLogger.w(decodeString(b, (byte) (b & 245), (byte) (MerchantDataManager.encodedBytes[73] - 1)).intern());
        clear();
        return null;
    }

    /**
     * Stores a merchant that has just logged in, with the endpoint it came from.
     */
    public void save(@NonNull VerifiedMerchantInfo merchantInfo) {
        // SavedMerchantInfo is not a VerifiedMerchantInfo, so this call resolves to the inherited
        // save(T), not back to this method.
        save(new SavedMerchantInfo(merchantInfo, getBaseUrl()));
    }

    public String getSession() {
        return NetworkModule.getInstance(mContext).getSession();
    }

    protected String getBaseUrl() {
        // load compares against the same getEndPoint().toString() form that save stores.
        return NetworkModule.getInstance(mContext).getEndPoint().toString();
    }

    @NonNull
    @Override
    protected String getKey() {
        return storageKey;
    }

    @NonNull
    @Override
    protected Type getDeserializeType() {
        return SavedMerchantInfo.class;
    }

    // Decodes a string from the encoded table
    private static String decodeString(short n, byte x, int t) {
        // Produces 43 - t bytes: the first is x + 46 and each next one adds bytes[c], with c
        // starting at n + 4.
        int j = 0;
        byte[] bytes = MerchantDataManager.encodedBytes;
        byte[] b = new byte[(43 - t)];
        int i = b.length - 1;
        int c = n + 4;
        int p = x + 46;
        while (true) {
            b[j] = (byte) p;
            if (j == i) {
                return new String(b, 0);
            }
            byte delta = bytes[c];
            j++;
            int next = callIndex + 63;
            stepIndex = next % 128;
            p += delta;
            c += 1;
            next = stepIndex + 105;
            callIndex = next % 128;
        }
    }

    private static void initEncodedBytes() {
        encodedBytes = new byte[]{(byte) 77, (byte) 19, (byte) 48, (byte) -40, (byte) 69, (byte) -3, (byte) -17, (byte) 23, (byte) -9, (byte) 24, (byte) 13, (byte) -15, (byte) 5, (byte) -7, (byte) 13, (byte) 6, (byte) -84, (byte) 73, (byte) 10, (byte) -83, (byte) 76, (byte) 3, (byte) -8, (byte) 0, (byte) -2, (byte) -1, (byte) -68, (byte) 73, (byte) 5, (byte) -78, (byte) 84, (byte) -5, (byte) -79, (byte) 68, (byte) 5, (byte) -3, (byte) 0, (byte) -1, (byte) 13, (byte) -13, (byte) 9, (byte) 6, (byte) -84, (byte) 69, (byte) 9, (byte) -10, (byte) 12, (byte) -1, (byte) -6, (byte) 5, (byte) 6, (byte) 18, (byte) 14, (byte) 0, (byte) -10, (byte) 6, (byte) -1, (byte) -78, (byte) 73, (byte) 10, (byte) -83, (byte) 78, (byte) 1, (byte) 5, (byte) -84, (byte) 73, (byte) 5, (byte) -5, (byte) 11, (byte) -11, (byte) -8, (byte) 11, (byte) -3, (byte) 17, (byte) -21, (byte) -1, (byte) -54};
    }

    static {
        initEncodedBytes();
        stepIndex = 0;
        callIndex = 1;
        byte b = (byte) MerchantDataManager.encodedBytes[23];
        // All three decoding arguments come from encodedBytes[23], so initEncodedBytes must have
        // run just above.
        storageKey = MerchantDataManager.class.getName() + decodeString(b, b, (byte) (b | 37)).intern();
    }

    public static class SavedMerchantInfo{
        /**
         * These JSON names fix the stored layout; changing them stops previously saved entries
         * from parsing.
         */
        @SerializedName("merchant")
        @NonNull public final VerifiedMerchantInfo merchantInfo;
        @SerializedName("endpoint")
        @NonNull public final String endpoint;

        public SavedMerchantInfo(@NonNull VerifiedMerchantInfo merchantInfo, @NonNull String endpoint){
            this.merchantInfo = merchantInfo;
            this.endpoint = endpoint;
        }
    }


}
