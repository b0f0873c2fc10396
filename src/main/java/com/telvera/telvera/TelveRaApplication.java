/*
 * Holds the app-wide object graph and builds the merchant and flavour graphs on demand. The
 * merchant graph is made only once the SDK has a cached merchant, the flavour graph is made only
 * from a merchant graph, and releaseMerchant clears both so the next request rebuilds them.
 */
package com.telvera.telvera;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.telvera.telvera.flavour.DaggerFlavourComponent;
import com.telvera.telvera.flavour.FlavourComponent;
import com.telvera.telvera.persistence.MerchantComponent;
import com.telvera.telvera.persistence.MerchantModule;

/**
 * The app: its object graph, and the merchant's and flavour's graphs while a merchant is logged in.
 */
public class TelveRaApplication extends Application {

    /**
     * Set in onCreate, so get returns null until the application has been created.
     */
    private static TelveRaApplication instance;

    private TelveRaApplicationComponent component;
    private MerchantComponent merchantComponent;
    private FlavourComponent flavourComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the graph is built, so code reached during start-up can already use get.
        instance = this;
        TimberUtils.initTimber();
        component = DaggerTelveRaApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    public static TelveRaApplication get() {
        return instance;
    }

    public static TelveRaApplicationComponent component(Context context) {
        // Works from any Context because it goes through the application context, which here is
        // always this class.
        return ((TelveRaApplication) context.getApplicationContext()).component;
    }

    /** The logged-in merchant's graph; null when no merchant is logged in. */
    public static MerchantComponent merchantComponent(Context context) {
        TelveRaApplication app = (TelveRaApplication) context.getApplicationContext();
        // Asking for the service manager here creates it through ApplicationModule on first use;
        // with no cached merchant the field stays null and the check repeats on the next call.
        if (app.merchantComponent == null && app.component.serviceManager().get().getCachedMerchant() != null) {
            app.merchantComponent = app.component.plus(new MerchantModule());
        }
        return app.merchantComponent;
    }

    public static FlavourComponent flavourComponent(Context context) {
        TelveRaApplication app = (TelveRaApplication) context.getApplicationContext();
        MerchantComponent merchant = merchantComponent(context);
        // Built only on top of an existing merchant graph and then kept, so both graphs describe
        // the same merchant until releaseMerchant runs.
        if (app.flavourComponent == null && merchant != null) {
            app.flavourComponent = DaggerFlavourComponent.builder().merchantComponent(merchant).build();
        }
        return app.flavourComponent;
    }

    public SharedPreferences getSecuredSharedPreferences() {
        // The preferences file named "secured", opened in private mode so only this app can read
        // it.
        return getSharedPreferences("secured", MODE_PRIVATE);
    }

    /** Forgets the logged-in merchant's graphs. */
    public void releaseMerchant() {
        // Both fields are cleared together, so a later flavour request cannot reuse a graph built
        // for the previous merchant.
        merchantComponent = null;
        flavourComponent = null;
    }
}
