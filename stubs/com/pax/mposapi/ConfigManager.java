// Stand-in for the PAX mPOS SDK's ConfigManager (the SDK is not on Maven Central): the link
// settings the other managers use to reach the terminal.
package com.pax.mposapi;

import android.content.Context;

public class ConfigManager {

    private static ConfigManager instance;

    public String commType;
    public String bluetoothMac;
    String savedBluetoothMac;

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void save() {
        savedBluetoothMac = "bluetooth".equals(commType) ? bluetoothMac : null;
    }
}
