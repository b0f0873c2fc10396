package telvera.sdk.interfaces;

import telvera.sdk.error.SpPrinterException;

/**
 * Callback for performing printing functions
 */
public interface PrintingCallback {

    void onPrinterSuccess();

    /**
     * Receives the printer-specific exception type, not the core SpException that SpCallback
     * reports.
     */
    void onPrinterError(SpPrinterException e);
}
