/*
 * Runnable that, when run, has the BBDevice's controller open a Bluetooth link to the terminal
 * given at construction.
 */
package telvera.sdk.internal.pods.bbpos;

import telvera.sdk.devices.SpBluetoothTerminal;
import telvera.sdk.devices.SpTerminal;

/**
 * Connects the reader's controller to the terminal's Bluetooth device.
 */
class BBDeviceConnectTask implements Runnable {

    private final BBDevice device;
    private final SpTerminal terminal;

    BBDeviceConnectTask(BBDevice device, SpTerminal terminal) {
        this.device = device;
        this.terminal = terminal;
    }

    @Override
    public void run() {
        // The terminal must be an SpBluetoothTerminal; any other SpTerminal makes this cast throw
        // ClassCastException.
        BBDevice.controllerOf(device).connectBT(((SpBluetoothTerminal) terminal).getBluetoothDeviceWrapper().btDevice);
    }
}
