package com.telvera.sdk.ota;

import telvera.sdk.devices.SpTerminal;
import telvera.sdk.log.SpLogger;
import telvera.sdk.scanner.SpDeviceScanner;

public abstract class OtaManager {

    /**
     * Order matters. The logger is initialised first, then the graph. The manager is created last
     * because its constructor reads the component from OtaGraph.
     */
    public static void init(OtaManagerConfig config) {
        SpLogger.init(config.context, config.logLevel);
        OtaGraph.init(config);

        sOtaManager = new OtaManagerImpl();
    }

    private static OtaManager sOtaManager;
    private static OtaComponent sOtaComponent;

    /**
     * Gets the OtaManager
     *
     * @return the instance of OtaManager
     */
    public static OtaManager get() {
        // Null until init has run. Each init replaces the instance.
        return sOtaManager;
    }

    public abstract void scan(SpDeviceScanner.Callback<SpTerminal> callback);

    public abstract void stopScan();

    /**
     * Key injection service
     *
     * @param device The device to be Over-The-Air Key Injection
     */
    public abstract void inject(SpTerminal device, OtaInjectionListener listener);
}
