package telvera.sdk.internal.printers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import driver.HsBluetoothPrintDriver;

/**
 * Hears from the printer driver: prints once connected, reports the printer as not available
 * otherwise.
 */
class PrintHandler extends Handler {

    private final PesaPrint printer;

    PrintHandler(PesaPrint printer, Looper looper) {
        super(looper);
        this.printer = printer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != HsBluetoothPrintDriver.CONNECTED) {
            printer.notConnected();
            return;
        }
        try {
            printer.doPrint();
        } catch (RuntimeException e) {
            // the print task could not be created
            PesaPrint.reportNotAvailable(printer);
        }
    }
}
