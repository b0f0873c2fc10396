package telvera.sdk.scanner;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import telvera.sdk.R;
import telvera.sdk.devices.DeviceType;
import telvera.sdk.devices.PrinterType;
import telvera.sdk.devices.SpDeviceFactory;
import telvera.sdk.devices.SpPrinterDevice;
import telvera.sdk.devices.SpTerminal;
import telvera.sdk.log.SpLogger;

/**
 * This class is a simple interface to retrieve a list of bluetooth devices
 */
public class SpDeviceScanner {

    /**
     * This is the only permission checked before scanning, and it is the one reported in
     * onBluetoothPermissionDenied.
     */
    private static final String BLUETOOTH_PERMISSION = Manifest.permission.ACCESS_COARSE_LOCATION;
    // The minimum delay in milliseconds to wait before the Bluetooth to be ready (discovery able, scan, etc).
    private static final long BT_ENABLING_DELAY_DEFAULT_MILLIS = 3500L;
    /**
     * 10000 ms, so the overloads without a duration scan for 10 seconds.
     */
    private static final int DEFAULT_DURATION_IN_MS = 10000;

    private BluetoothUtils mBluetoothUtils;
    private WeakReference<Context> mContextReference;
    private final SpDeviceFactory mDeviceFactory;

    public interface Callback<T> {

        void onBluetoothPermissionDenied(String[] permissions);

        void onDeviceListRefresh(Collection<T> devices);

        /**
         * This method is invoked when Bluetooth is disabled and SpDeviceScanner.scan() method is invoked
         *
         * @param message Prompted message to a user that Bluetooth is being enabled
         */
        void onEnablingBluetooth(String message);

        void onScanStopped();

        void onScanTimeout();
    }

    public interface Mapper<T> {

        Collection<T> map(Collection<BluetoothDevice> devices);
    }

    /**
     * Class Constructor
     *
     * @param context Context
     */
    public SpDeviceScanner(Context context) {
        mContextReference = new WeakReference<>(context);
        mDeviceFactory = new SpDeviceFactory();
    }

    @Nullable
    private BluetoothUtils getBtUtilsInstance() {
        Context context = mContextReference.get();
        // Returns null once the Context has been collected. Otherwise the one cached instance is
        // reused, so scan state is shared across all calls.
        return (context == null) ? null : (mBluetoothUtils = (mBluetoothUtils == null)
                // lazily create the instance of BluetoothUtil for the first time
                ? new BluetoothUtils(context) : mBluetoothUtils);
    }

    /**
     * Default scanning method to scan for terminal device.
     * Default scanning time is 10 seconds.
     *
     * @param callback Callback instance to notify the scan progress and results.
     */
    public void scan(final DeviceType deviceType, Callback<SpTerminal> callback) {
        scan(DEFAULT_DURATION_IN_MS, TimeUnit.MILLISECONDS, deviceType, callback);
    }

    /**
     * Scanning method to scan for terminal device for the given duration.
     *
     * @param callback Callback instance to notify the scan progress and results.
     */
    public void scan(long duration, TimeUnit timeUnit, final DeviceType deviceType, Callback<SpTerminal> callback) {
        scan(duration, timeUnit, new Mapper<SpTerminal>() {
            @Override
            public Collection<SpTerminal> map(Collection<BluetoothDevice> devices) {
                return mDeviceFactory.filterTerminalDevices(deviceType, devices);
            }
        }, callback);
    }

    /**
     * Default scanning method to scan for printer device.
     * Default scanning time is 10 seconds.
     *
     * @param callback Callback instance to notify the scan progress and results.
     */
    public void scan(final PrinterType printerType, Callback<SpPrinterDevice> callback) {
        scan(DEFAULT_DURATION_IN_MS, TimeUnit.MILLISECONDS, printerType, callback);
    }

    /**
     * Scanning method to scan for printer device for the given duration.
     *
     * @param callback Callback instance to notify the scan progress and results.
     */
    public void scan(long duration, TimeUnit timeUnit, final PrinterType printerType, Callback<SpPrinterDevice> callback) {
        scan(duration, timeUnit, new Mapper<SpPrinterDevice>() {
            @Override
            public Collection<SpPrinterDevice> map(Collection<BluetoothDevice> devices) {
                return mDeviceFactory.filterPrinterDevices(printerType, devices);
            }
        }, callback);
    }

    /**
     * Starts scanning for available Bluetooth devices for a specific duration. The devices are
     * filtered with the given Mapper. If the devices was found, the list of device is
     * notified via the callback.
     * <p>
     * The scanning ONLY continues for at most the given duration. After the
     * scanning time out, the timeout callback is fired.
     * </p>
     * <p>
     * This is method is made protected, as the end-user should not interact with it, and only
     * through public methods such as scan(DeviceType, Callback)
     * </p>
     *
     * @param duration The duration of scanning
     * @param unit     The time unit of the duration
     * @param mapper   A Mapper instance. This mapper instance must not be null.
     * @param callback Callback instance to notify the scan progress and results. This callback must not be null.
     */
    protected <T> void scan(long duration, @NonNull TimeUnit unit, @NonNull final Mapper<T> mapper, @NonNull final Callback<T> callback) {
        final Context context = mContextReference.get();
        if (context == null) {
            // A missing Context is reported as onScanStopped, not as a permission failure.
            SpLogger.w("Scanning without context!");
            callback.onScanStopped();
            return;
        }

        if (!isBluetoothPermissionGranted(context)) {
            callback.onBluetoothPermissionDenied(new String[]{BLUETOOTH_PERMISSION});
            return;
        }

        // A second scan while one is running is ignored, and its callback is never called.
        if (isScanning()) {
            return;
        }

        // Delay the scanning until after the BT is ready.
        if (!isBluetoothOn()) {
            BluetoothUtils btUtils = getBtUtilsInstance();
            if (btUtils == null) {
                callback.onScanStopped();
                return;
            }

            // Enabling is asynchronous, so the scan is delayed by a fixed 3.5 s. doScan runs after
            // that delay whatever state the adapter has reached.
            btUtils.turnOnBluetooth();
            callback.onEnablingBluetooth(context.getString(R.string.sp__enabling_bt));
            // This Handler uses the calling thread's Looper, so scan must be called from a thread
            // that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doScan(duration, unit, mapper, callback);
                }
            }, BT_ENABLING_DELAY_DEFAULT_MILLIS);
        } else {
            doScan(duration, unit, mapper, callback);
        }
    }

    private <T> void doScan(long duration, TimeUnit unit, Mapper<T> mapper, Callback<T> callback) {
        // Checked again because another scan may have started during the enabling delay, or the
        // Context may have been collected.
        if (isScanning()) {
            return;
        }

        Context context = mContextReference.get();
        // Returns without any callback in these cases.
        if (context == null || mapper == null || callback == null) {
            return;
        }

        BluetoothUtils btUtils = getBtUtilsInstance();
        if (btUtils == null) {
            callback.onScanStopped();
        } else {
            // For example, 10 SECONDS becomes 10000 ms. TimeUnit.toMillis saturates at
            // Long.MAX_VALUE instead of overflowing.
            btUtils.startDiscovery(unit.toMillis(duration), new BluetoothUtilsListenerImpl<T>(mapper, callback));
        }
    }

    /**
     * Stops scanning for Bluetooth devices.
     *
     * @return true if the scanning was going on and has been stopped. Otherwise, false is return is
     * a scanning is currently not being processed.
     */
    public boolean stop() {

        BluetoothUtils btUtils = getBtUtilsInstance();
        // Returns false, firing no callback, when the Context is gone or no scan is running.
        return btUtils != null && btUtils.stopDiscovery();
    }

    /**
     * Silently stops scanning for Bluetooth devices. That's
     * scan stopped listener was not fired.
     *
     * @return true if the scanning was going on and has been stopped. Otherwise, false is return is
     * a scanning is currently not being processed.
     */
    public boolean silentStop() {
        BluetoothUtils btUtils = getBtUtilsInstance();
        return btUtils != null && btUtils.silentStop();
    }

    /**
     * @return True if the scanning process is currently ongoing. Otherwise, false is return.
     */
    public boolean isScanning() {
        BluetoothUtils btUtils = getBtUtilsInstance();
        return btUtils != null && btUtils.isDiscovering();
    }

    /**
     * @return True if the Bluetooth in the smart device is turned on. Otherwise, false is returned.
     */
    public boolean isBluetoothOn() {
        BluetoothUtils btUtils = getBtUtilsInstance();
        return btUtils != null && btUtils.isBlueToothOn();
    }

    /**
     * This method checks the required permission for Bluetooth scanning i.e.
     * ACCESS_COARSE_LOCATION.
     *
     * @return True if the ACCESS_COARSE_LOCATION is granted. Otherwise, false is returned.
     */
    private boolean isBluetoothPermissionGranted(Context context) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, BLUETOOTH_PERMISSION);
        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * The callback is held weakly: if it is collected, refreshes, stop and timeout events are
     * dropped, so callers must keep it reachable for the whole scan. The mapper, which the scanner
     * creates itself, is held strongly.
     */
    private static class BluetoothUtilsListenerImpl<T> implements BluetoothUtils.Listener {

        private WeakReference<Callback<T>> mCallbackReference;
        private final Mapper<T> mMapper;

        public BluetoothUtilsListenerImpl(Mapper<T> mapper, Callback<T> callback) {
            mCallbackReference = new WeakReference<>(callback);
            mMapper = mapper;
        }

        @Override
        public void onBluetoothDeviceListRefresh(Collection<BluetoothDevice> devices) {
            Mapper<T> mapper = mMapper;
            Callback<T> callback = mCallbackReference.get();
            if (mapper != null && callback != null) {
                // The mapper receives the full accumulated device set each time, so each refresh
                // delivers the complete filtered list.
                Collection<T> spDevices = mapper.map(devices);
                callback.onDeviceListRefresh(spDevices);
            }
        }

        @Override
        public void onBluetoothScanTimeout() {
            Callback<T> callback = mCallbackReference.get();
            if (callback != null) {
                callback.onScanTimeout();
            }
        }

        @Override
        public void onBluetoothScanStopped() {
            Callback<T> callback = mCallbackReference.get();
            if (callback != null) {
                callback.onScanStopped();
            }
        }
    }

}
