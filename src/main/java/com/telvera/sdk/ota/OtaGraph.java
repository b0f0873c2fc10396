/*
 * Static holder for the one OtaComponent. init replaces it with a graph built from the config.
 * getOtaComponent returns null until init runs, so OtaManager.init calls it before creating
 * OtaManagerImpl.
 */
package com.telvera.sdk.ota;

import com.telvera.sdk.ota.network.NetworkModule;

public class OtaGraph {
    private static OtaComponent sOtaComponent;

    protected static void init(OtaManagerConfig config) {
        sOtaComponent = DaggerOtaComponent.builder()
                .networkModule(new NetworkModule(config.context, config.networkSettings))
                .otaManagerModule(new OtaManagerModule(config.context))
                .build();
    }

    /**
     * Gets the {@link OtaComponent}.
     *
     * @return The {@link OtaComponent}
     */
    public static OtaComponent getOtaComponent() {
        return sOtaComponent;
    }
}
