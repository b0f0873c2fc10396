/*
 * Shows a dialog listing the device names from a terminal scan, started in onCreateDialog and
 * stopped in onDestroy. The scan reports through a dynamic proxy that rebuilds the device list and
 * the names adapter together, so a tapped position indexes the matching device. The activity hears
 * the tapped device, or null on cancel, only if it implements OnDeviceSelected.
 */
package com.telvera.telvera.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;

import com.telvera.telvera.R;
import com.telvera.telvera.TelveRaApplication;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;

import telvera.sdk.ServiceManager;
import telvera.sdk.devices.SpDevice;
import telvera.sdk.scanner.TerminalScanningCallback;

/**
 * Lists the Bluetooth devices a scan finds; the one tapped goes to the activity, if it listens.
 */
public class BluetoothDialogFragment<T extends SpDevice> extends DialogFragment {

    /** What the hosting activity implements to hear the choice: null when closed without one. */
    public interface OnDeviceSelected {
        void onDeviceSelected(SpDevice device);
    }

    /**
     * devices and names are filled in the same order by the scan callback, so index "which" in
     * names is the same device in devices.
     */
    private final ArrayList<T> devices = new ArrayList<>();
    private ArrayAdapter<String> names;
    private ServiceManager manager;
    /** Kept for the whole scan: the scanner holds it weakly. */
    private TerminalScanningCallback scanCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        names = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        // Kept so that onDestroy stops the scan on the same manager.
        manager = TelveRaApplication.component(getActivity()).serviceManager().get();
        scanCallback = scanCallback();
        // The scan begins before the dialog is built; names already exists by now, so early
        // results have an adapter to land in.
        manager.scanTerminal(scanCallback);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.choose_device)
                .setAdapter(names, (dialog, which) -> {
                    // Tapping an adapter item also closes the AlertDialog.
                    if (getActivity() instanceof OnDeviceSelected) {
                        ((OnDeviceSelected) getActivity()).onDeviceSelected(devices.get(which));
                    }
                })
                .create();
    }

    @SuppressWarnings("unchecked")
    private TerminalScanningCallback scanCallback() {
        // The proxy implements TerminalScanningCallback, so every callback method lands in this
        // lambda. Only onDeviceListRefresh does anything, and every method returns null.
        return (TerminalScanningCallback) Proxy.newProxyInstance(getActivity().getClassLoader(),
                new Class<?>[]{TerminalScanningCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onDeviceListRefresh")) {
                        devices.clear();
                        names.clear();
                        // Each refresh carries the full list, so both lists are cleared and
                        // rebuilt rather than appended to; a refresh with two devices leaves two
                        // rows.
                        for (Object device : (Collection<?>) args[0]) {
                            devices.add((T) device);
                            names.add(((SpDevice) device).getName());
                        }
                    }
                    return null;
                });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling reports null, so the activity can tell "no choice" apart from a choice.
        if (getActivity() instanceof OnDeviceSelected) {
            ((OnDeviceSelected) getActivity()).onDeviceSelected(null);
        }
    }

    @Override
    public void onDestroy() {
        // The scan stops when the fragment is destroyed, however the dialog was closed.
        manager.stopScan();
        super.onDestroy();
    }
}
