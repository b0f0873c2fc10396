package telvera.sdk.internal.printers;

import android.content.Context;

import telvera.sdk.TelveRa;
import telvera.sdk.devices.PrinterType;

/**
 * Creates the printer for the device the caller chose: the receipt printers (RPP, MPD) through
 * their driver, the reader with a printer (WPP) through the reader's controller.
 */
public class MPosPrinterFactory {

    public static MPosPrinter create(Context context, TelveRa.PrintingParam param, MPosPrinterCallback callback) {
        if (param.printerDevice.getPrinterType() == PrinterType.PESA_POD_2_PLUS) {
            return new PesaPrintTwoPlus(context, param, callback);
        }
        return new PesaPrint(context, param, callback);
    }
}
