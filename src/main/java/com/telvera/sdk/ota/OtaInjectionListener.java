/*
 * Receives the stages of one key injection (connection, start, completion, disconnection or an
 * error) as relayed by OtaManagerImpl.
 */
package com.telvera.sdk.ota;

import com.telvera.sdk.ota.error.SpOtaException;

import telvera.sdk.devices.SpTerminal;

public interface OtaInjectionListener {

    void onOtaDeviceConnected(SpTerminal spTerminal);

    void onStartKeyInjection(String deviceId);

    void onInjectionCompleted();

    void onDisconnected();

    void onError(SpOtaException error);
}
