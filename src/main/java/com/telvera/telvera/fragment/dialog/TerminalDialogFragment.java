/*
 * Specializes the Bluetooth dialog fragment for SpTerminal devices, adding no members.
 */
package com.telvera.telvera.fragment.dialog;

import telvera.sdk.devices.SpTerminal;

public class TerminalDialogFragment extends BluetoothDialogFragment<SpTerminal> {

}
