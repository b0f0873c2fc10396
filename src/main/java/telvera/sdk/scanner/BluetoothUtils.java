package telvera.sdk.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * Bluetooth utility class.
 */
class BluetoothUtils {

    /**
     * Listener to interact with this BluetoothUtils class.
     */
    interface Listener {
        /**
         * Trigger when the list of device of a scanning has been updated.
         *
         * @param btDevices   A list of current available Bluetooth.
         */
        void onBluetoothDeviceListRefresh(Collection<BluetoothDevice> btDevices);

        void onBluetoothScanStopped();

        void onBluetoothScanTimeout();
    }

    /**
     * Handler() binds to the Looper of the thread that builds this object, so the timeout runs on
     * that thread, which must have a Looper.
     */
    private final Handler mHandler = new Handler();
    private final BluetoothBroadcastReceiver mBluetoothFoundReceiver = new BluetoothBroadcastReceiver(this);
    /**
     * Holds this object weakly, so a pending timeout does nothing once the object has been
     * collected.
     */
    private final Runnable mTimeoutRunnable = new ScannerTimeoutRunnable(this);
    private Listener mListener;
    private boolean mIsScanning;
    private final WeakReference<Context> mContextReference;
    /**
     * Insertion order is kept: bonded devices first, then discovered ones in the order they were
     * found. Listeners receive this same instance, not a copy.
     */
    private HashSet<BluetoothDevice> mCurrent;

    /**
     * Constructor of BluetoothUtils class
     *
     * @param context   An Android Context
     */
    BluetoothUtils(Context context) {
        // Retain a weak reference to the Context, as it is needed to register the receiver.
        mContextReference = new WeakReference<>(context);
        // mCurrent contains the devices which are currently being
        // found. mCurrent will be clear once the scanning has been
        // done or stop accordingly.
        mCurrent = new LinkedHashSet<>();
    }

    /**
     * @return  The default or primary Bluetooth adapter in the device
     */
    private BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * @return  True is the Bluetooth is turned on. Otherwise, false is return
     */
    boolean isBlueToothOn() {
        return getBluetoothAdapter().getState() == BluetoothAdapter.STATE_ON;
    }

    /**
     * Turns on the default Bluetooth adapter.
     */
    void turnOnBluetooth() {
        getBluetoothAdapter().enable();
    }

    /**
     * Starts scanning for Bluetooth devices.
     *
     * @param scanForMillis  The scanning duration in milliseconds.
     * @param listener     The listener instance.
     */
    synchronized void startDiscovery(long scanForMillis, @NonNull Listener listener) {
        Context context = mContextReference.get();
        // If the Context is gone or the adapter is already discovering, this returns without
        // storing the listener or calling it.
        if (context == null || getBluetoothAdapter().isDiscovering()) {
            return;
        }

        mListener = listener;
        mCurrent.clear();
        // Bonded devices are listed at once, even if out of range, and are not filtered by name.
        mCurrent.addAll(getBluetoothAdapter().getBondedDevices());
        // Runs synchronously, before the receiver is registered, so the first refresh holds only
        // bonded devices.
        mListener.onBluetoothDeviceListRefresh(mCurrent);

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The receiver is registered before discovery starts so that no early ACTION_FOUND
        // broadcast is missed.
        context.registerReceiver(mBluetoothFoundReceiver, filter);
        mIsScanning = true;
        getBluetoothAdapter().startDiscovery();
        // The timeout is separate from how long the adapter itself discovers; the scan ends only
        // through stop().
        mHandler.postDelayed(mTimeoutRunnable, scanForMillis);
    }

    /**
     * @return True if the local Bluetooth adapter is currently in the device discovery process.
     */

    boolean isDiscovering(){
        // mIsScanning stays true after the adapter finishes discovering on its own, until the
        // timeout fires or stop() runs.
        return getBluetoothAdapter().isDiscovering() || mIsScanning;
    }
    /**
     * Stops scanning for Bluetooth devices.
     *
     * @return  True if scanning is currently going on and has been stopped. Otherwise, false.
     */
    boolean stopDiscovery() {
        boolean result = stop();
        if (result && mListener != null) {
            mListener.onBluetoothScanStopped();
            // Clearing the listener makes onReceive drop any broadcast that arrives late.
            mListener = null;
        }

        return result;
    }

    /**
     * Silently stops scanning for Bluetooth devices. That's
     * scan stopped listener was not fired.
     *
     * @return  True if scanning is currently going on and has been stopped. Otherwise, false.
     */
    boolean silentStop() {
        // Leaves mListener set; since the receiver is unregistered, no further events arrive.
        return stop();
    }

    private synchronized boolean stop() {
        Context context = mContextReference.get();
        // Returns false, changing nothing, when not scanning or when the Context has been
        // collected.
        if (context != null && mIsScanning) {
            mIsScanning = false;
            context.unregisterReceiver(mBluetoothFoundReceiver);
            // Listeners got this same set, so any reference they kept is emptied here.
            mCurrent.clear();
            // Removes the pending timeout so it cannot fire after a manual stop.
            mHandler.removeCallbacks(mTimeoutRunnable);

            if (getBluetoothAdapter().isDiscovering()) {
                getBluetoothAdapter().cancelDiscovery();
            }

            return true;
        }

        return false;
    }

    /**
     * All Bluetooth devices which have just been found
     * are being passed through this function. The device
     * is only accepted if it has not been found yet.
     */
    private void onNewDeviceReceived(BluetoothDevice device) {
        // A device is accepted if it has a name and has not been found yet.
        if (device.getName() != null && !mCurrent.contains(device)) {
            // Each new named device triggers a refresh with the whole set, not just the new entry.
            // Repeats of the same device (BluetoothDevice equality is by address) cause no
            // refresh.
            mCurrent.add(device);
            mListener.onBluetoothDeviceListRefresh(mCurrent);
        }
    }

    /**
     * Triggered when the scanning process times out.
     */
    private void onScanTimeout() {
        boolean result = stop();
        if (result && mListener != null) {
            mListener.onBluetoothScanTimeout();
            // Only a scan that was still running reports a timeout; after a manual stop, stop()
            // returns false here.
            mListener = null;
        }
    }

    /**
     * Private Runnable class to created the timeout Runnable with WeakReference
     * to prevent memory leak for short timeout duration.
     */
    private static class ScannerTimeoutRunnable implements Runnable {
        private final WeakReference<BluetoothUtils> mBluetoothUtilsReference;

        private ScannerTimeoutRunnable(BluetoothUtils bluetoothUtils) {
            mBluetoothUtilsReference = new WeakReference<>(bluetoothUtils);
        }

        @Override
        public void run() {
            BluetoothUtils bluetoothUtils = mBluetoothUtilsReference.get();
            if (bluetoothUtils != null) {
                bluetoothUtils.onScanTimeout();
            }
        }
    }

    /**
     * Private BroadcastReceiver class to receive device has been found event.
     */
    private static class BluetoothBroadcastReceiver extends BroadcastReceiver {
        private WeakReference<BluetoothUtils> mBluetoothUtilsReference;

        private BluetoothBroadcastReceiver(BluetoothUtils bluetoothUtils) {
            mBluetoothUtilsReference = new WeakReference<>(bluetoothUtils);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothUtils bluetoothUtils = mBluetoothUtilsReference.get();
            if (bluetoothUtils == null || bluetoothUtils.mListener == null) {
                // The BluetoothUtils has been garbage collected, or
                // the scanning has been stopped.
                return;
            }

            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // When discovery finds a device
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                bluetoothUtils.onNewDeviceReceived(device);
            }
        }
    }
}
