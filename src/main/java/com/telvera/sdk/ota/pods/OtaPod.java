/*
 * Contract for one key-injection run on a terminal: inject starts it, and OtaPodImpl reports
 * progress to Callback as connected, injection started with the serial, injection completed and
 * disconnected, or as an error.
 */
package com.telvera.sdk.ota.pods;

import com.telvera.sdk.ota.error.SpOtaException;

import telvera.sdk.devices.SpTerminal;

public interface OtaPod {
    interface Callback {
        void onConnected(SpTerminal terminal);

        void onDisconnected();

        void onError(SpOtaException e);

        void onStartInjection(String serialNumber);

        void onInjectCompleted();
    }

    class DeviceInfo {
        private final String mSerialNumber;

        public DeviceInfo(String serialNumber) {
            mSerialNumber = serialNumber;
        }

        public String getSerialNumber() {
            return mSerialNumber;
        }
    }

    void inject(SpTerminal terminal);
}
