/*
 * Lazily creates one shared manager that stores the acquiring institution list under a key derived
 * from its class name, and gives AbstractDataManager the generic type needed to read the list
 * back.
 */
package telvera.sdk.persistence;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import telvera.sdk.models.institutions.AcquiringInstitution;

/**
 * Holds the cached list of {@link AcquiringInstitution} under a fixed key.
 */
public class AcquiringInstitutionDataManager extends AbstractDataManager<List<AcquiringInstitution>> {

    private static AcquiringInstitutionDataManager instance;

    /**
     * Expands to "telvera.sdk.persistence.AcquiringInstitutionDataManager.institutions", so
     * renaming or moving the class changes the key and stops previously stored data from being
     * found.
     */
    private static final String storageKey = AcquiringInstitutionDataManager.class.getName() + ".institutions";

    /**
     * Lazy singleton; the first context passed is the one kept.
     */
    public static AcquiringInstitutionDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new AcquiringInstitutionDataManager(context);
        }
        return instance;
    }

    protected AcquiringInstitutionDataManager(Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected String getKey() {
        return storageKey;
    }

    /**
     * The anonymous TypeToken subclass keeps the full List<AcquiringInstitution> type; with a
     * plain List.class the elements could not be rebuilt as AcquiringInstitution.
     */
    @NonNull
    @Override
    protected Type getDeserializeType() {
        return new TypeToken<List<AcquiringInstitution>>() {
        }.getType();
    }
}
