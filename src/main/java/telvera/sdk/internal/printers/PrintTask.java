/*
 * Encodes all definitions on the background thread into one buffer and writes it to the driver
 * PesaPrint holds in a single call. onPostExecute then runs on the main thread and reports success
 * to the callback, or reports the printer as not available when the write threw an IOException.
 */
package telvera.sdk.internal.printers;

import android.os.AsyncTask;

import telvera.sdk.error.SpPrinterException;
import telvera.sdk.models.printing.AbstractPrintingDefinition;

/**
 * Sends the printing definitions to PesaPrint's connected driver as ESC/POS commands, then tells
 * PesaPrint's callback how it went.
 */
class PrintTask extends AsyncTask<AbstractPrintingDefinition, Void, Boolean> {

    private final PesaPrint printer;

    PrintTask(PesaPrint printer, PrintHandler unused) {
        this.printer = printer;
    }

    @Override
    protected Boolean doInBackground(AbstractPrintingDefinition... definitions) {
        EscPosByteBuffer buffer = new EscPosByteBuffer();
        for (AbstractPrintingDefinition definition : definitions) {
            buffer.append(definition);
        }
        try {
            PesaPrint.getDriver(printer).write(buffer.getBytes());
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean printed) {
        if (printed) {
            printer.mPrinterCallBack.onPrinterSuccess();
        } else {
            PesaPrint.reportNotAvailable(printer);
        }
    }
}
