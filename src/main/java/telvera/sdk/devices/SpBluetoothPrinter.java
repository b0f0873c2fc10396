/*
 * Printer found over Bluetooth, tied to its wrapped device. Equality and hashing use only that
 * device, not the name or the printer type.
 */
package telvera.sdk.devices;

public class SpBluetoothPrinter extends SpPrinterDevice {

    private final BluetoothDeviceWrapper mBluetoothDeviceWrapper;

    SpBluetoothPrinter(PrinterType printerType, String deviceName, BluetoothDeviceWrapper device) {
        super(printerType, deviceName);
        mBluetoothDeviceWrapper = device;
    }

    public BluetoothDeviceWrapper getBluetoothDeviceWrapper() {
        return mBluetoothDeviceWrapper;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals this one.
        if (o == null || getClass() != o.getClass()) return false;

        SpBluetoothPrinter that = (SpBluetoothPrinter) o;

        // A null wrapper equals only another null wrapper, and hashCode returns 0 for it.
        return mBluetoothDeviceWrapper != null ? mBluetoothDeviceWrapper.equals(that.mBluetoothDeviceWrapper) : that.mBluetoothDeviceWrapper == null;

    }

    @Override
    public int hashCode() {
        return mBluetoothDeviceWrapper != null ? mBluetoothDeviceWrapper.hashCode() : 0;
    }
}
