/*
 * Terminal found over Bluetooth whose identity is only the wrapped device. The same radio seen
 * twice under different display names therefore collapses to one entry in SpDeviceFactory's
 * HashSet.
 */
package telvera.sdk.devices;

import android.support.annotation.NonNull;

public class SpBluetoothTerminal extends SpTerminal {

    private final BluetoothDeviceWrapper mBluetoothDevice;

    /**
     * The name goes to SpDevice for display only; it plays no part in equals or hashCode.
     */
    SpBluetoothTerminal(DeviceType deviceType, String nameOnlyForUi, @NonNull BluetoothDeviceWrapper bluetoothDevice) {
        super(deviceType, nameOnlyForUi);
        mBluetoothDevice = bluetoothDevice;
    }

    @NonNull
    public BluetoothDeviceWrapper getBluetoothDeviceWrapper() {
        return mBluetoothDevice;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SpBluetoothTerminal that = (SpBluetoothTerminal) o;

        return mBluetoothDevice != null ? mBluetoothDevice.equals(that.mBluetoothDevice) : that.mBluetoothDevice == null;

    }

    @Override
    public int hashCode() {
        return mBluetoothDevice != null ? mBluetoothDevice.hashCode() : 0;
    }
}
