/*
 * Lazily creates one shared manager that stores the currency list under a key derived from its
 * class name, and supplies the generic type that AbstractDataManager uses to read it back.
 */
package telvera.sdk.persistence;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import telvera.sdk.models.currency.Currency;

/**
 * Holds the cached list of {@link Currency} under a fixed key.
 */
public class AvailableCurrenciesDataManager extends AbstractDataManager<List<Currency>> {

    private static AvailableCurrenciesDataManager instance;

    /**
     * Expands to "telvera.sdk.persistence.AvailableCurrenciesDataManager.currencies". Moving or
     * renaming the class changes the key, and data stored under the old key is then not found.
     */
    private static final String storageKey = AvailableCurrenciesDataManager.class.getName() + ".currencies";

    /**
     * Lazy singleton; the first context passed is the one kept.
     */
    public static AvailableCurrenciesDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new AvailableCurrenciesDataManager(context);
        }
        return instance;
    }

    protected AvailableCurrenciesDataManager(Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected String getKey() {
        return storageKey;
    }

    /**
     * The anonymous TypeToken subclass records List<Currency> in full, so the stored elements come
     * back as Currency rather than as untyped objects.
     */
    @NonNull
    @Override
    protected Type getDeserializeType() {
        return new TypeToken<List<Currency>>() {
        }.getType();
    }
}
