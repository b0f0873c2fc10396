/*
 * Printer model pairing a display name with the PrinterType resolved from its name prefix.
 */
package telvera.sdk.devices;

public class SpPrinterDevice extends SpDevice {
    private final PrinterType mPrinterType;

    SpPrinterDevice(PrinterType printerType, String deviceName) {
        super(deviceName);
        mPrinterType = printerType;
    }

    public PrinterType getPrinterType() {
        return mPrinterType;
    }
}
