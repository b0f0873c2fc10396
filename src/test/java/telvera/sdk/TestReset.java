/*
 * Clears the SDK's process-wide singletons by reflection so that each test builds new ones. For
 * each listed class, it sets to null every static field whose declared type is exactly that class.
 * If the object held there is an SpJobManager, its job manager is stopped before the field is
 * cleared. SdkServer runs this before it initialises the SDK and again on shutdown.
 */
package telvera.sdk;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import telvera.sdk.network.jobs.SpJobManager;

/**
 * Test helper: the SDK keeps process-wide singletons that hold the context of the test that made
 * them; each test starts with none.
 */
public final class TestReset {

    private static final String[] HOLDERS = {
            "telvera.sdk.ServiceManager", "telvera.sdk.network.NetworkModule",
            "telvera.sdk.network.jobs.SpJobManager", "telvera.sdk.persistence.MerchantDataManager",
            "telvera.sdk.persistence.EmvSettingsDataManager", "telvera.sdk.persistence.TransactionDataManager",
            "telvera.sdk.persistence.AvailableCurrenciesDataManager", "telvera.sdk.persistence.InstalmentsDataManager",
            "telvera.sdk.persistence.AcquiringInstitutionDataManager",
            "telvera.sdk.persistence.BillingOrganisationDataManager"};

    public static void sdkSingletons() throws Exception {
        for (String holder : HOLDERS) {
            Class<?> type;
            try {
                type = Class.forName(holder);
            } catch (ClassNotFoundException e) {
                // A holder class that cannot be loaded is skipped rather than failing the whole
                // reset.
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                // Only a static field typed as its own class counts as the singleton slot; other
                // static fields keep their values.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    Object old = field.get(null);
                    // The old manager is stopped before its reference is dropped, because dropping
                    // the reference alone stops nothing.
                    if (old instanceof SpJobManager) {
                        ((SpJobManager) old).getJobManager().stop();
                    }
                    field.set(null, null);
                }
            }
        }
    }
}
