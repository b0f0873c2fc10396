/*
 * Thin wrapper around an Android BluetoothDevice that exposes its name and address. Equality and
 * hashing follow the wrapped device, so two wrappers around the same device count as one in a set.
 */
package telvera.sdk.devices;

import android.bluetooth.BluetoothDevice;

@SuppressWarnings("unused")
public class BluetoothDeviceWrapper {
    public final BluetoothDevice btDevice;

    public BluetoothDeviceWrapper(BluetoothDevice btDevice) {
        this.btDevice = btDevice;
    }

    public String getName() {
        return btDevice.getName();
    }

    public String getAddress() {
        return btDevice.getAddress();
    }

    @Override
    public String toString() {
        // BluetoothDevice.getName can return null for an unnamed device, which then prints as
        // "null".
        return "BluetoothDeviceWrapper{" +
                "btDevice=" + btDevice.getName() + ":" + btDevice +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // the same radio, whichever wrapper holds it
        return o instanceof BluetoothDeviceWrapper && btDevice.equals(((BluetoothDeviceWrapper) o).btDevice);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals, which compares only btDevice.
        return btDevice.hashCode();
    }

}
