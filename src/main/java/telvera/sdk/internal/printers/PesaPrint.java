/*
 * Prints over Bluetooth through the HsBluetoothPrintDriver singleton. The constructor builds a
 * Handler on the main looper from a class loaded by name, and performPrinting passes that handler
 * to the driver before starting it and connecting. doPrint loads an AsyncTask class the same way
 * and runs it over the stored printing definitions. Class names and the device name are rebuilt at
 * runtime from static tables that the static block fills, so the tables must be filled before any
 * instance is made.
 */
package telvera.sdk.internal.printers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import driver.HsBluetoothPrintDriver;

import telvera.sdk.TelveRa;
import telvera.sdk.devices.SpBluetoothPrinter;
import telvera.sdk.devices.SpPrinterDevice;
import telvera.sdk.error.SpPrinterException;
import telvera.sdk.log.SpLogger;
import telvera.sdk.models.printing.AbstractPrintingDefinition;

public class PesaPrint extends MPosPrinter {

    private static final byte[] encodedBytes;
    private static int keyOffset;
    private static byte[] encodedData = null;
    private static int tickCounter = 1;
    private static int mask = 91;

    /**
     * Static form of notConnected, for code that holds a printer reference and must report that
     * the device is unavailable.
     */
    public static void reportNotAvailable(PesaPrint printer) {
        printer.mPrinterCallBack.onPrinterError(new SpPrinterException(printer.mContext,
                SpPrinterException.Reason.NOT_AVAILABLE));
    }

    private HsBluetoothPrintDriver driver;
    private Handler handler;

    /**
     * Returns null until performPrinting has run with a Bluetooth printer.
     */
    public static HsBluetoothPrintDriver getDriver(PesaPrint printer) {
        return printer.driver;
    }

    public PesaPrint(Context context, TelveRa.PrintingParam printingParam, MPosPrinterCallback callback) {
        super(context, printingParam, callback);
        try {
            // The handler runs on the main looper, so its messages are handled on the UI thread
            // whatever thread creates the printer.
            Looper myLooper = Looper.getMainLooper();
            try {
                // The handler class is loaded by name and bound to this printer on the main looper.
                handler = (Handler) PrintTaskLoader.findClass(PesaPrint.decodeText((byte) (PesaPrint.encodedData[(8)] - 1), (byte) (PesaPrint.encodedData[(8)] - 1), (byte) PesaPrint.encodedData[(8)]))
                        .getDeclaredConstructor(PesaPrint.class, Looper.class).newInstance(this, myLooper);
            } catch (Throwable t) {
                // Reflective construction wraps errors from the target constructor, so the cause
                // is rethrown to surface the real failure.
                throw t.getCause();
            }
        }catch (Throwable t2){
            // Passes any Throwable on unchecked, so a constructor that declares no checked
            // exceptions can still throw them.
            throw rethrow(t2);
        }
    }

    public void notConnected() {
        mPrinterCallBack.onPrinterError(new SpPrinterException(mContext, SpPrinterException.Reason.NOT_AVAILABLE));
    }

    @Override
    public String getDeviceName() {
        // With all arguments zero, decodeName builds 9 characters and reads keys from index 4
        // onward, starting at the value 112.
        return decodeName((short) (0), (short) (0), (short) 0).intern();
    }

    @Override
    public void performPrinting(SpPrinterDevice printer) {
        // Only Bluetooth printers are supported; any other device is reported through the callback
        // as UNRECOGNIZED.
        if (printer instanceof SpBluetoothPrinter) {
            driver = HsBluetoothPrintDriver.getInstance();

            // The handler must be set before start and connect so that the driver's state messages
            // reach it.
            driver.setHandler(handler);
            driver.start();
            driver.connect(((SpBluetoothPrinter) printer).getBluetoothDeviceWrapper().btDevice);
        } else {
            mPrinterCallBack.onPrinterError(new SpPrinterException(mContext, SpPrinterException.Reason.UNRECOGNIZED));
        }
    }

    /**
     * Logs a message, then builds the print task. Its constructor takes this printer plus a second
     * loaded class, and null is passed for that second argument.
     */
    public void doPrint() {
        try {
            // mask is 91, and 91 & 5 is 1, so this builds 9 characters starting at value 100 and
            // reads keys from index 12.
            SpLogger.d(decodeName((byte) (mask & 5), (byte) (mask & 5), (byte) ((mask & 5) - 1)).intern());
            AsyncTask printTask;
            try {
                printTask = (AsyncTask) PrintTaskLoader.findClass(decodeText((byte) (PesaPrint.encodedData[(8)] - 1), (byte) PesaPrint.encodedData[(8)], (byte) (PesaPrint.encodedData[(8)] - 1)))
                        .getDeclaredConstructor(PesaPrint.class, PrintTaskLoader.findClass(decodeText((byte) (PesaPrint.encodedData[(8)] - 1), (byte) (PesaPrint.encodedData[(8)] - 1), (byte) PesaPrint.encodedData[(8)])))
                        .newInstance(this, null);
            } catch (Throwable t) {
                throw t.getCause();
            }
            // Copies the definitions into an array so that AsyncTask receives them as varargs, in
            // list order.
            printTask.execute(mPrintData.toArray(new AbstractPrintingDefinition[mPrintData.size()]));
        } catch (Throwable t2) {
            throw rethrow(t2);
        }
    }

    // Decodes a string from the encoded data table.
    private static String decodeText(byte seed, byte extraLength, byte block) {
        int index = block * 43 + 4;
        int value = seed * 4 + 115;
        byte[] table = encodedData;
        int length = extraLength + 43;
        byte[] out = new byte[length];
        int last = length - 1;
        int readIndex;
        int pos;
        if (table == null) {
            readIndex = index;
            readIndex++;
            value = index + last - 5;
            pos = 0;
        } else {
            readIndex = index;
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                // String(byte[], int) with a high byte of 0 turns each byte into one char.
                return new String(out, 0);
            }
            byte key = table[readIndex];
            readIndex++;
            value = key + value - 5;
            pos = next;
        }
    }

    /**
     * Runs from the static block after the field initializers, so the null initializer of
     * encodedData does not overwrite this assignment.
     */
    private static void initTables() {
        encodedData = new byte[]{53, -21, -91, -126, -1, -7, 22, 7, 1, -6, 19, -13, -46, 74, -10, 12, -56, 64, 10, 11, -10, 18, 1, -8, 16, -57, 71, 7, -4, 10, 11, -10, 18, 6, -64, 39, 26, 19, -13, -12, 39, -4, 10, 11, -75, 74, 2, -1, -7, 22, 7, 1, -6, 19, -13, -46, 74, -10, 12, -56, 64, 10, 11, -10, 18, 1, -8, 16, -57, 71, 7, -4, 10, 11, -10, 18, 6, -64, 39, 26, 19, -13, -12, 39, -4, 10, 11, -75, 22};
        keyOffset = 24;
    }

    // Decodes a short string from the encoded byte table.
    private static String decodeName(short seed, short block, short shrink) {
        byte[] table = encodedBytes;
        int length = 9 - shrink * 2;
        byte[] out = new byte[length];
        int last = length - 1;
        int index = (block << 3) + 4;
        int value = 112 - seed * 12;
        int pos = 0;
        while (true) {
            out[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                return new String(out, 0);
            }
            byte key = table[index];
            if ((tickCounter + 17) % 2 != 0) {}
            value = key + value - 21;
            index++;
            pos = next;
        }
    }

    /**
     * Unchecked generic cast that lets any Throwable escape without being declared. The
     * RuntimeException return type only lets callers write "throw rethrow(t)", and it never
     * actually returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Fills encodedData before encodedBytes is assigned; both must be set before any decode
        // call.
        PesaPrint.initTables();
        encodedBytes = new byte[]{3, -67, 90, -3, 10, 35, 3, 4, 23, 12, 26, 27, 32, -10, 55, 12, 26, 27, -55, 22};
    }


}
