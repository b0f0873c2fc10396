/*
 * Receives the outcome of a print job: either success or an error exception.
 */
package telvera.sdk.internal.printers;

import telvera.sdk.error.SpPrinterException;

public interface MPosPrinterCallback {
    void onPrinterSuccess();
    void onPrinterError(SpPrinterException e);
}
