/*
 * Keeps one list of Instalment through AbstractDataManager. This subclass gives the base class a
 * storage key and the generic type to deserialize into. Every caller shares the single instance
 * made on first use.
 */
package telvera.sdk.persistence;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import telvera.sdk.models.transaction.Instalment;

/**
 * Holds the cached list of {@link Instalment} under a fixed key.
 */
public class InstalmentsDataManager extends AbstractDataManager<List<Instalment>> {

    private static InstalmentsDataManager instance;

    /**
     * The key is the class's full name plus ".instalments". It stays the same across runs and
     * differs from keys built from other class names.
     */
    private static final String storageKey = InstalmentsDataManager.class.getName() + ".instalments";

    /**
     * Lazy singleton; the first context passed is the one kept.
     */
    public static InstalmentsDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new InstalmentsDataManager(context);
        }
        return instance;
    }

    /**
     * Protected, so code outside the package or subclasses reaches the shared object through
     * getInstance instead of making its own.
     */
    protected InstalmentsDataManager(Context context) {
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
        // The anonymous TypeToken subclass keeps the element type of List<Instalment>, which a
        // plain List.class loses to erasure. With it, Gson can build Instalment objects rather
        // than generic maps.
        return new TypeToken<List<Instalment>>() {
        }.getType();
    }
}
