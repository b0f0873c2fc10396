package telvera.sdk.scanner;

import telvera.sdk.devices.SpPrinterDevice;

/**
 * Callback to interact with SpDeviceScanner to get the list of SpPrinterDevice which is then filtered
 * to only accept the Bluetooth devices with name and has {@link SpPrinterDevice} class type.
 */
public interface PrinterScanningCallback extends DeviceScanningCallback<SpPrinterDevice> {

}
