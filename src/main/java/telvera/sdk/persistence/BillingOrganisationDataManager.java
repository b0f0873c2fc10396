/*
 * Lazily creates one shared manager that stores the billing organisation list under a key derived
 * from its class name, and passes AbstractDataManager the generic type needed to read it back.
 */
package telvera.sdk.persistence;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import telvera.sdk.models.billing.BillingOrganisation;

/**
 * Holds the cached list of {@link BillingOrganisation} under a fixed key.
 */
public class BillingOrganisationDataManager extends AbstractDataManager<List<BillingOrganisation>> {

    private static BillingOrganisationDataManager instance;

    /**
     * Expands to "telvera.sdk.persistence.BillingOrganisationDataManager.organisations". Renaming
     * or moving the class changes the key and leaves any earlier stored list unreachable.
     */
    private static final String storageKey = BillingOrganisationDataManager.class.getName() + ".organisations";

    /**
     * Lazy singleton; the first context passed is the one kept.
     */
    public static BillingOrganisationDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingOrganisationDataManager(context);
        }
        return instance;
    }

    protected BillingOrganisationDataManager(Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected String getKey() {
        return storageKey;
    }

    /**
     * The anonymous TypeToken subclass preserves the List<BillingOrganisation> element type, which
     * a plain List.class would lose when the list is read back.
     */
    @NonNull
    @Override
    protected Type getDeserializeType() {
        return new TypeToken<List<BillingOrganisation>>() {
        }.getType();
    }
}
