/*
 * Prints through the BBDeviceController singleton. The constructor loads a listener class by name,
 * builds it bound to this printer and registers it with the controller. Printing is started by a
 * Bluetooth connect, so the listener drives what follows. The class names and device name are
 * rebuilt from static tables filled in the static block.
 */
package telvera.sdk.internal.printers;

import android.content.Context;

import com.bbpos.bbdevice.BBDeviceController;

import telvera.sdk.TelveRa;
import telvera.sdk.devices.SpBluetoothPrinter;
import telvera.sdk.devices.SpPrinterDevice;

public class PesaPrintTwoPlus extends MPosPrinter {

    private static short[] encodedShorts;

    private static int keyOffset;

    private static int sequenceA = 0;
    private static int sequenceB = 1;

    private final static byte[] encodedBytes;

    /**
     * Obtained through getInstance with this printer's listener, so it is ready once the
     * constructor returns.
     */
    private final BBDeviceController controller;

    public static BBDeviceController getController(PesaPrintTwoPlus printer) {
        return printer.controller;
    }

    public PesaPrintTwoPlus(Context context, TelveRa.PrintingParam printingParam, MPosPrinterCallback callback) {
        super(context, printingParam, callback);
        byte zero=(byte)0;
        try {
            BBDeviceController.BBDeviceControllerListener bBDeviceControllerListener;
            try {
                // The listener class is loaded by name and bound to this printer.
                bBDeviceControllerListener = (BBDeviceController.BBDeviceControllerListener) ReflectiveListenerLoader.findClass(PesaPrintTwoPlus.decodeText((byte) (PesaPrintTwoPlus.keyOffset & 0xb8), zero, zero))
                        .getDeclaredConstructor(PesaPrintTwoPlus.class, ReflectiveListenerLoader.findClass(PesaPrintTwoPlus.decodeText((byte) 0xff, (byte) (0xff + 1), (byte) (0xff + 1))))
                        .newInstance(this, null);
            } catch (Throwable t) {
                // Unwraps the target constructor's failure from the reflective wrapper before
                // rethrowing it.
                throw t.getCause();
            }
            // Only reached once the listener is built, so the controller never gets registered
            // without one.
            controller = BBDeviceController.getInstance(context, bBDeviceControllerListener);
        }catch (Throwable t2) {
            throw rethrow(t2);
        }
    }

    @Override
    public String getDeviceName() {
        byte seed = (byte) encodedBytes[2];
        byte shrink = (byte) seed;
        byte[] table = encodedBytes;
        int length = 9 - shrink * 4;
        byte[] out = new byte[length];
        int last = length - 1;
        int value = seed * 2 + 112;
        int index = 3 - (byte) shrink * 4;
        int pos = 0;
        while (true) {
            // Advanced before each read, so the first key used is at 4 - 4s, not 3 - 4s.
            index++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            pos++;
            byte key = table[index];
            int stepA = sequenceB + 93;
            sequenceA = stepA % 128;
            if (stepA % 2 != 0) {}
            value = value - key - 2;
            int stepB = sequenceA + 57;
            sequenceB = stepB % 128;
            if (stepB % 2 == 0) {}
        }
    }

    @Override
    public void performPrinting(SpPrinterDevice printer){
        controller.connectBT(((SpBluetoothPrinter) printer).getBluetoothDeviceWrapper().btDevice);
    }

    // Decodes a string from the encoded short table.
    private static String decodeText(byte start, int extraLength, int seed){
        int value = seed * 2 + 115;
        short[] table = encodedShorts;
        int length = extraLength * 2 + 50;
        int index = start + 4;
        int pos = 0;
        char[] out = new char[length];
        int last = length - 1;
        if (table == null) {
            value = -value + index + 300;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            out[pos] = (char) value;
            int next = pos + 1;
            if (pos == last) {
                return new String(out);
            }
            value = -table[index] + value + 300;
            pos = next;
        }
    }
    /**
     * Runs after the static field initializers in the static block, so encodedShorts keeps this
     * array.
     */
    private static void initTables() {
        encodedShorts = new short[]{84, 118, 96, 29, 306, 312, 283, 298, 304, 311, 286, 318, 351, 231, 315, 293, 361, 241, 295, 294, 315, 287, 304, 313, 289, 362, 234, 298, 309, 295, 294, 315, 287, 299, 369, 266, 279, 286, 318, 317, 266, 309, 295, 294, 332, 265, 308, 331, 272, 291, 302, 379, 285, 306, 312, 283, 298, 304, 311, 286, 318, 351, 231, 315, 293, 361, 241, 295, 294, 315, 287, 304, 313, 289, 362, 234, 298, 309, 295, 294, 315, 287, 299, 369, 266, 279, 286, 318, 317, 266, 309, 295, 294, 332, 265, 308, 331, 272, 291, 302, 379, -379};
        keyOffset = 116;
    }

    /**
     * Throws any Throwable unchecked; the return type exists only so callers can write "throw
     * rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        PesaPrintTwoPlus.initTables();
        encodedBytes = new byte[]{29, -27, 0, -70, 9, -16, 16, 15, -1, 9, 16, 5};
    }

}
