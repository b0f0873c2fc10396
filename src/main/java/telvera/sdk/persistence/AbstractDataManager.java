/*
 * Keeps one value of type T in Android shared preferences as a JSON string, under the key that
 * getKey returns, and reads it back with the Type from getDeserializeType. save serializes the
 * value with the shared Gson instance, writes the string and then keeps a weak reference to the
 * object. load returns that object while it is still reachable; otherwise it reads and parses the
 * stored string and refreshes the reference on success. clear drops both the cached reference and
 * the stored preference, while clearCached drops only the reference.
 */
package telvera.sdk.persistence;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.telvera.sdk.core.SharedPreferenceUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import telvera.sdk.log.SpLogger;
import telvera.sdk.network.GsonModule;

abstract public class AbstractDataManager<T> {

    // Encoded table for the log messages of this class
    private static final byte[] encodedStrings = {100, 36, -99, 64, -4, 18, -20, -66, 72, 9, -84, 77, 6, -10, -1, 26, 7, 2, -8, -2,
            -69, 83, -6, -80, 72, 4, -9, 5, -12, 18, -16, -70, 4, 11, -14, 78, -84, 69, 11, -4, -3, -78, 73, 8, -5, -2,
            -79, 4, 12, -15, 78, 18, 14, 0, -4, -5, -79, 66, -3, 1, 4, -4, -2, -69, 78, -14, 7, -6, -3, 16, -85, 4, 11,
            -14, 78, 32, 13, -15, 12, -10, -9, 10, -4, 16, -22, -70, 4, 11, -14, 78, -84, 86, -15, 10, -13, -37, 28, 18,
            -20, -40, -27, 4, 12, -15, 78, 17, 12, -10, -9, 10, -4, 16, -22, -70, 4, 11, -14, 78, -72, -13, 73, 8, -5,
            -2, -53, -27, 4, 12, -15, 78};
    private static int stepIndex = 0;
    private static int callIndex = 1;

    protected Context mContext;
    /**
     * Cleared by the garbage collector once no one else holds the object, after which load falls
     * back to storage; null until the first save or successful load, and again after clearCached.
     */
    private WeakReference<T> cachedValue;

    public AbstractDataManager(Context context) {
        mContext = context;
    }

    /**
     * value must be non-null because its class name is logged; caching the same instance after the
     * write means a later load returns this object itself while it is reachable.
     */
    public void save(@NonNull T value) {
        String stringValue = serialize(value);
        SpLogger.d(decodeString((byte) encodedStrings[105], (byte) (encodedStrings[0] + 1), (byte) encodedStrings[52]), value.getClass().getName(), stringValue);
        SharedPreferenceUtils.savePreferenceString(mContext, getKey(), stringValue);
        cachedValue = new WeakReference<>(value);
    }

    /**
     * Overriding this changes the stored format, so deserialize must be overridden to match or
     * existing entries stop parsing.
     */
    protected String serialize(@NonNull T value) {
        return GsonModule.getInstance().gson().toJson(value);
    }

    @Nullable
    public T load() {
        if (cachedValue != null) {
            T value = cachedValue.get();
            if (value != null) {
                int next = stepIndex + 5;
                callIndex = next % 128;
                SpLogger.d(decodeString((byte) encodedStrings[5], 47, (byte) encodedStrings[76]), value);
                return value;
            }
        }
        T value = null;

        // getRaw returns "" when nothing is stored, and TextUtils.isEmpty treats both null and ""
        // as empty, so an empty or absent preference is never handed to Gson.
        String stringValue = getRaw();
        SpLogger.d(decodeString((byte) encodedStrings[75], (byte) (encodedStrings[8] - 1), (byte) (encodedStrings[5] + 1)), getDeserializeType(), stringValue);
        if (!TextUtils.isEmpty(stringValue)) {
            try {
                value = deserialize(stringValue);
                // A null parse result is returned as is and not cached, so the next load parses
                // again.
                if (value != null) {
                    cachedValue = new WeakReference<>(value);
                    int next = callIndex + 59;
                    stepIndex = next % 128;
                }
            } catch (JsonSyntaxException e) {
                SpLogger.e(e, decodeString((byte) 30, (byte) encodedStrings[33], (byte) (encodedStrings[15] - 1)), getDeserializeType(), stringValue);
            }
        } else {
            int next = callIndex + 111;
            stepIndex = next % 128;
            byte b = (byte) encodedStrings[53];
            SpLogger.e(decodeString(b, b, b));
        }
        return value;
    }

    protected T deserialize(@NonNull String stringValue) {
        return GsonModule.getInstance().gson().fromJson(stringValue, getDeserializeType());
    }

    @NonNull
    protected String getRaw() {
        return SharedPreferenceUtils.getPreferenceString(mContext, getKey(), "");
    }

    /**
     * Forces the next load to read storage again, for when the preference was changed without
     * going through save.
     */
    public void clearCached() {
        cachedValue = null;
    }

    /**
     * The reference is dropped as well as the preference so a still-reachable object can't be
     * returned after the data is removed.
     */
    public void clear() {
        clearCached();
        SharedPreferenceUtils.removePreference(mContext, getKey());
    }

    protected Context getContext() {
        return mContext;
    }

    // Decodes a string from the encoded table
    private static String decodeString(byte seed, int start, byte lengthBase) {
        int length = lengthBase + 12;
        byte[] source = encodedStrings;
        byte[] out = new byte[length];
        int value = 100 - seed;
        int index = start + 4;
        int pos = 0;
        while (true) {
            out[pos] = (byte) value;
            // The loop stops right after writing the last byte, so it reads length - 1 table
            // entries, indices start + 4 through start + length + 2.
            if (++pos == length) {
                return new String(out, 0).intern();
            }
            byte delta = source[index];
            int next = callIndex + 55;
            stepIndex = next % 128;
            index++;
            value = value + delta + 1;
        }
    }

    /**
     * Must be stable across runs, or saved data can't be found again.
     */
    @NonNull
    abstract protected String getKey();

    /**
     * Gson uses this Type to build T from the stored JSON.
     */
    @NonNull
    abstract protected Type getDeserializeType();
}
