/*
 * Base for printer back-ends. It stores the context, the printing definitions taken from the
 * printing parameters and a replaceable callback. Subclasses supply a device name and start
 * printing on a given device, then report the result through the callback.
 */
package telvera.sdk.internal.printers;

import android.content.Context;

import java.util.List;

import telvera.sdk.TelveRa;
import telvera.sdk.devices.SpPrinterDevice;
import telvera.sdk.models.printing.AbstractPrintingDefinition;

public abstract class MPosPrinter {

    public final Context mContext;
    public final List<AbstractPrintingDefinition> mPrintData;
    /**
     * Not final, so setCallback can change which receiver gets success or error reports after
     * construction.
     */
    public MPosPrinterCallback mPrinterCallBack;

    public MPosPrinter(Context context, TelveRa.PrintingParam printingParam, MPosPrinterCallback callback) {
        this.mPrinterCallBack = callback;
        this.mPrintData = printingParam.printingDefinitions;
        this.mContext = context;
    }

    public void setCallback(MPosPrinterCallback callback) {
        mPrinterCallBack = callback;
    }

    public abstract String getDeviceName();

    public abstract void performPrinting(SpPrinterDevice printer);

}
