package telvera.sdk.scanner;

import java.util.Collection;

import telvera.sdk.devices.SpDevice;

/**
 * Callback to interact with SpDeviceScanner to get the list of devices which is then filtered
 * to only accept the Bluetooth devices with name and has {@link SpDevice} class type.
 */
public interface DeviceScanningCallback<T extends SpDevice> extends SpDeviceScanner.Callback<T> {
    /**
     * These redeclare the Callback methods with T bound to SpDevice. The filtering itself is done
     * by the Mapper that the scanner uses.
     */
    @Override
    void onBluetoothPermissionDenied(String[] permissions);

    @Override
    void onDeviceListRefresh(Collection<T> devices);

    @Override
    void onEnablingBluetooth(String message);

    @Override
    void onScanStopped();

    @Override
    void onScanTimeout();
}
