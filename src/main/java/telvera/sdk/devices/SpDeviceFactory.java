/*
 * Turns raw Bluetooth devices into typed terminal and printer models by matching each device name
 * against a type's regex. Each filter method picks the requested type's pattern, or the ANY
 * pattern when the type is null, compiles it once and passes every device through terminalFrom or
 * printerFrom. Those read the prefix group to resolve a concrete type and keep the first capture
 * group as a clean display name. They drop names that are empty, unmatched or have no known
 * prefix. Results go into a HashSet, so devices wrapping the same BluetoothDevice appear once.
 */
package telvera.sdk.devices;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import telvera.sdk.log.SpLogger;

public class SpDeviceFactory {

    private static final DeviceType DEFAULT_DEVICE_TYPE = DeviceType.ANY;
    private static final PrinterType DEFAULT_PRINTER_TYPE = PrinterType.ANY;

    public Collection<SpTerminal> filterTerminalDevices(
            @Nullable DeviceType deviceType,
            @NonNull Collection<BluetoothDevice> bluetoothDevices) {

        final Set<SpTerminal> devices = new HashSet<>();
        // A null type falls back to ANY, which accepts every terminal prefix; the concrete type is
        // still decided per device from its own prefix.
        final String regexPattern = deviceType == null ? DEFAULT_DEVICE_TYPE.getRegexPattern() : deviceType.getRegexPattern();

        // An empty input skips compiling the pattern and returns an empty set.
        if (!bluetoothDevices.isEmpty()) {
            filterAndAddTerminals(regexPattern, devices, bluetoothDevices);
        }

        SpLogger.d("Filtered results: %s", Arrays.toString(devices.toArray()));

        return devices;

    }

    private void filterAndAddTerminals(String regexPattern, Set<SpTerminal> target, @NonNull Collection<BluetoothDevice> bluetoothDevices) {
        Pattern pattern = Pattern.compile(regexPattern);

        for (BluetoothDevice bluetoothDevice : bluetoothDevices) {

            SpLogger.d("Device: %s", bluetoothDevice.getName());

            // BluetoothDevice.getName may return null. isValidName treats null like an empty
            // string, so unnamed devices are dropped.
            SpTerminal pDevice = terminalFrom(pattern, bluetoothDevice.getName(), bluetoothDevice);

            if (pDevice != null) {
                target.add(pDevice);
            }

        }
    }

    @Nullable
    @VisibleForTesting
    SpTerminal terminalFrom(Pattern regexPattern, @NonNull String originalName, @NonNull BluetoothDevice bluetoothDevice) {
        SpTerminal terminal = null;

        if (isValidName(originalName)) {
            // Matching runs on the trimmed name, so leading or trailing spaces do not prevent a
            // match.
            final Matcher matcher = regexPattern.matcher(originalName.trim());
            if (matcher.matches()) {
                // Example with the ANY pattern: "WPC1A2B-LE" gives group 1 "WPC1A2B", group 2
                // "WPC" and group 4 "-LE", so the device becomes a PESA_POD_2 named WPC1A2B. Group
                // 4 sits inside a star group and is at least the empty string, never null.
                final String prefixForDeviceType = matcher.group(2);
                final String cleanName = matcher.group(1);
                final String btClassSuffix = matcher.group(4);
                // fromPrefix logs and returns null for a prefix that no concrete type owns, which
                // leaves the result null.
                final DeviceType deviceType = DeviceType.fromPrefix(prefixForDeviceType);

                if (deviceType != null) {
                    // exclude low energy PESA_POD devices from terminal types
                    if (deviceType == DeviceType.PESA_POD && btClassSuffix.equals("-LE")) {
                        terminal = null;
                    } else {
                        terminal = new SpBluetoothTerminal(deviceType, cleanName, new BluetoothDeviceWrapper(bluetoothDevice));
                    }
                }

            }
        }

        return terminal;
    }

    public Collection<SpPrinterDevice> filterPrinterDevices(
            @Nullable PrinterType printerType,
            @NonNull Collection<BluetoothDevice> bluetoothDevices) {

        final Set<SpPrinterDevice> devices = new HashSet<>();
        // Same fallback as for terminals: a null type uses PrinterType.ANY, and the concrete type
        // comes from each name's prefix.
        final String regexPattern = printerType == null ? DEFAULT_PRINTER_TYPE.getRegexPattern() : printerType.getRegexPattern();

        if (!bluetoothDevices.isEmpty()) {
            filterAndAddPrinters(regexPattern, devices, bluetoothDevices);
        }

        SpLogger.d("Filtered results: %s", Arrays.toString(devices.toArray()));

        return devices;

    }

    private void filterAndAddPrinters(String regexPattern, Set<SpPrinterDevice> target, @NonNull Collection<BluetoothDevice> bluetoothDevices) {
        Pattern pattern = Pattern.compile(regexPattern);

        for (BluetoothDevice bluetoothDevice : bluetoothDevices) {

            SpLogger.d("Device: %s", bluetoothDevice.getName());

            SpPrinterDevice pDevice = printerFrom(pattern, bluetoothDevice.getName(), bluetoothDevice);

            if (pDevice != null) {
                target.add(pDevice);
            }

        }
    }

    @Nullable
    @VisibleForTesting
    SpPrinterDevice printerFrom(Pattern regexPattern, @NonNull String originalName, @NonNull BluetoothDevice bluetoothDevice) {
        SpPrinterDevice printer = null;

        if (isValidName(originalName)) {
            final Matcher matcher = regexPattern.matcher(originalName.trim());
            if (matcher.matches()) {
                // Only groups 1 and 2 are read, so printer patterns need no suffix group; e.g.
                // "RPP-12" gives clean name "RPP-12" and prefix "RPP", which maps to PESA_PRINT.
                final String prefixForDeviceType = matcher.group(2);
                final String cleanName = matcher.group(1);
                final PrinterType printerType = PrinterType.fromPrefix(prefixForDeviceType);
                if (printerType != null) {
                    printer = new SpBluetoothPrinter(printerType, cleanName, new BluetoothDeviceWrapper(bluetoothDevice));
                }

            }
        }

        return printer;
    }

    @VisibleForTesting
    boolean isValidName(@NonNull String originalName) {
        return !TextUtils.isEmpty(originalName);
    }
}
