/*
 * Prepares Robolectric's Bluetooth adapter, enabled, with one bonded device named MPOS-1A2B3C at
 * ADDRESS. It then initialises OtaManager with network settings for the server URL it is given.
 * scan reports the last device list the scan delivered. inject records each listener call as a
 * string in events and any failure in error, then pumps the main looper until a disconnection, an
 * error or the deadline.
 */
package com.telvera.sdk.ota;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.telvera.sdk.network.NetworkSettings;
import com.telvera.sdk.ota.error.SpOtaException;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import telvera.sdk.devices.SpTerminal;
import telvera.sdk.scanner.SpDeviceScanner;

/**
 * Test and example helper: a PAX terminal bonded over Robolectric's Bluetooth, the OTA SDK set up
 * against a server, and the scan and injection driven on the main looper.
 */
public class OtaTerminal {

    public static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * Both fields are public so tests can reach the same context and adapter, for example to clear
     * bonded devices or reach PAX managers.
     */
    public final Application context = RuntimeEnvironment.getApplication();
    public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Callback strings in call order, compared exactly by the tests.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * The last error reported, or null while none has come.
     */
    public SpOtaException error;

    public OtaTerminal(String serverUrl) {
        // The location permission is granted before any scan; the callback's denied-permission
        // path is left empty here.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("MPOS-1A2B3C");
        // The device is the only bonded one, so a scan lists exactly it.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // Each new OtaTerminal initialises OtaManager again with its own server URL.
        OtaManager.init(new OtaManagerConfig.Builder(context)
                .setNetworkSettings(new NetworkSettings.Builder().url(HttpUrl.parse(serverUrl)).build()).build());
    }

    public List<SpTerminal> scan() {
        List<SpTerminal> found = new ArrayList<>();
        SpDeviceScanner.Callback<SpTerminal> callback = new SpDeviceScanner.Callback<SpTerminal>() {
            @Override public void onBluetoothPermissionDenied(String[] permissions) { }
            // Each refresh replaces the whole list, so found holds only the latest one.
            @Override public void onDeviceListRefresh(Collection<SpTerminal> devices) {
                found.clear();
                found.addAll(devices);
            }
            @Override public void onEnablingBluetooth(String message) { }
            @Override public void onScanStopped() { }
            @Override public void onScanTimeout() { }
        };
        OtaManager.get().scan(callback);
        // Idling runs the scan's posted work, so the device list arrives before the scan is
        // stopped.
        shadowOf(Looper.getMainLooper()).idle();
        OtaManager.get().stopScan();
        return found;
    }

    /** Injects keys into the terminal and waits until the run ends. */
    public void inject(SpTerminal terminal) throws InterruptedException {
        OtaManager.get().inject(terminal, new OtaInjectionListener() {
            // The terminal's name is part of the event string, so a test can tell which device
            // connected.
            @Override public void onOtaDeviceConnected(SpTerminal spTerminal) { events.add("connected " + spTerminal.getName()); }
            @Override public void onStartKeyInjection(String deviceId) { events.add("injecting " + deviceId); }
            @Override public void onInjectionCompleted() { events.add("completed"); }
            @Override public void onDisconnected() { events.add("disconnected"); }
            @Override public void onError(SpOtaException e) {
                error = e;
                events.add("error");
            }
        });
        // The deadline is 20 seconds of real time, because the injection's network call runs off
        // the main thread.
        long end = System.currentTimeMillis() + 20000;
        while (!events.contains("disconnected") && error == null && System.currentTimeMillis() < end) {
            // Each round runs the callbacks posted to the main looper, then sleeps 20 ms so the
            // background work can move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The test fails when neither a disconnection nor an error arrived before the deadline.
        assertTrue("injection did not end", events.contains("disconnected") || error != null);
    }
}
