/*
 * Drives device scanning and over-the-air key injection for OtaManager, and relays OtaPod progress
 * to the caller's listener. The constructor fills the dependencies from OtaGraph. inject ends any
 * running scan, then hands the terminal to a pod chosen by device type, and that pod's callbacks
 * arrive back here.
 */
package com.telvera.sdk.ota;

import android.content.Context;

import com.telvera.sdk.ota.error.SpOtaException;
import com.telvera.sdk.ota.network.NetworkService;
import com.telvera.sdk.ota.pods.OtaPod;
import com.telvera.sdk.ota.pods.OtaPodFactory;
import com.telvera.sdk.ota.utils.ResourceHelper;

import javax.inject.Inject;

import telvera.sdk.devices.DeviceType;
import telvera.sdk.devices.SpTerminal;
import telvera.sdk.log.SpLogger;
import telvera.sdk.scanner.SpDeviceScanner;

class OtaManagerImpl extends OtaManager implements OtaPod.Callback {
    @Inject
    Context mContext;

    @Inject
    NetworkService mNetworkService;

    @Inject
    ResourceHelper mResourceHelper;

    @Inject
    OtaPodFactory mOtaPodFactory;

    private SpDeviceScanner scanner;
    private OtaInjectionListener mListener;
    private OtaPod mPod;

    /**
     * Instantiates a new OTA manager.
     */
    public OtaManagerImpl() {
        // Requires OtaGraph.init to have run first; OtaManager.init does this before it constructs
        // the manager.
        OtaGraph.getOtaComponent().inject(this);
    }

    @Override
    public void scan(SpDeviceScanner.Callback<SpTerminal> callback) {
        // The scanner is created on the first scan and reused after that; it always searches for
        // PESA_PAX devices.
        if (scanner == null) {
            scanner = new SpDeviceScanner(mContext);
        }

        scanner.scan(DeviceType.PESA_PAX, callback);
    }

    @Override
    public void stopScan() {
        if ((scanner != null) && scanner.isScanning()) {
            scanner.stop();
        } else {
            SpLogger.d("Scanning is not running.");
        }
    }

    @Override
    public void inject(SpTerminal terminal, OtaInjectionListener listener) {
        // A running scan is ended through silentStop before injection. The listener and pod are
        // replaced on each call, so a second inject stops callbacks to the earlier listener.
        if ((scanner != null) && scanner.isScanning()) {
            scanner.silentStop();
        }

        mListener = listener;

        mPod = mOtaPodFactory.create(terminal.getDeviceType(), this);
        mPod.inject(terminal);
    }

    @Override
    public void onConnected(SpTerminal spTerminal) {
        mListener.onOtaDeviceConnected(spTerminal);
    }

    @Override
    public void onStartInjection(String deviceId) {
        mListener.onStartKeyInjection(deviceId);
    }

    @Override
    public void onInjectCompleted() {
        mListener.onInjectionCompleted();
    }

    @Override
    public void onDisconnected() {
        mListener.onDisconnected();
        // Releases the pod once the session ends; mListener stays set until the next inject.
        mPod = null;
    }

    @Override
    public void onError(SpOtaException error) {
        mListener.onError(error);
    }
}
