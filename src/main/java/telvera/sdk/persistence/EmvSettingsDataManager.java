/*
 * Persists a single EmvSettings object through the base preference storage, under a fixed key made
 * of this class's name plus a suffix decoded from keyBytes. The static initializer must fill
 * keyBytes before decodeStorageKey reads them. getInstance creates one shared instance lazily.
 */
package telvera.sdk.persistence;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.reflect.Type;

import telvera.sdk.models.device.EmvSettings;

public class EmvSettingsDataManager extends AbstractDataManager<EmvSettings> {

    private static EmvSettingsDataManager instance;
    /**
     * This null initializer runs before the static block below because static initializers run in
     * textual order.
     */
    private static byte[] keyBytes = null;
    private static final String storageKey;

    static {
        // Must precede decodeStorageKey, which reads keyBytes and would fail on null.
        initKeyBytes();
        storageKey = EmvSettingsDataManager.class.getName() + decodeStorageKey().intern();
    }

    /**
     * Only the context from the first call is kept; later contexts are ignored.
     */
    public static EmvSettingsDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmvSettingsDataManager(context);
        }
        return instance;
    }

    protected EmvSettingsDataManager(Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected String getKey() {
        return storageKey;
    }

    @NonNull
    @Override
    protected Type getDeserializeType() {
        return EmvSettings.class;
    }

    private static void initKeyBytes() {
        // Only d[4] through d[11] are read by decodeStorageKey.
        byte[] d = new byte[12];
        d[0] = 37;
        d[1] = -102;
        d[2] = -37;
        d[3] = 53;
        d[4] = 42;
        d[5] = -41;
        d[6] = -12;
        d[7] = -27;
        d[8] = -38;
        d[9] = -22;
        d[10] = -34;
        d[11] = -15;
        keyBytes = d;
    }

    // Decodes the suffix of the preference key
    private static String decodeStorageKey() {
        // Produces 9 bytes: the first is 46, and each next one adds keyBytes[c] + 27 for c from 4
        // to 11.
        int p = 46;
        byte[] d = keyBytes;
        byte[] b = new byte[9];
        int i = 0;
        int c = 4;
        while (true) {
            b[i] = (byte) p;
            if (i == 8) {
                return new String(b, 0);
            }
            i++;
            p = p + d[c] + 27;
            c += 1;
        }
    }
}
