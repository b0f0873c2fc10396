package telvera.sdk.scanner;

import telvera.sdk.devices.SpTerminal;

/**
 * Callback to interact with SpDeviceScanner to get the list of SpTerminal which is then filtered
 * to only accept the Bluetooth devices with name and has {@link SpTerminal} class type.
 */
public interface TerminalScanningCallback extends DeviceScanningCallback<SpTerminal> {

}
