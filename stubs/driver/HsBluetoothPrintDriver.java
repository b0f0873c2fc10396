// Stand-in for the Bluetooth receipt printer's driver (not on Maven Central). It "connects" to a
// device bonded to this phone, tells its handler how that went (message what: CONNECTED or
// CONNECT_FAILED), and keeps every byte written to it so that it can be read back.
package driver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HsBluetoothPrintDriver {

    public static final int CONNECTED = 1;
    public static final int CONNECT_FAILED = 2;

    private static HsBluetoothPrintDriver instance;
    private Handler handler;
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private BluetoothDevice connected;

    public static synchronized HsBluetoothPrintDriver getInstance() {
        if (instance == null) {
            instance = new HsBluetoothPrintDriver();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public HsBluetoothPrintDriver start() {
        return this;
    }

    public void connect(BluetoothDevice device) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean bonded = adapter != null && adapter.isEnabled() && adapter.getBondedDevices().contains(device);
        connected = bonded ? device : null;
        handler.sendEmptyMessage(bonded ? CONNECTED : CONNECT_FAILED);
    }

    public void write(byte[] data) throws IOException {
        if (connected == null) {
            throw new IOException("not connected");
        }
        written.write(data, 0, data.length);
    }

}
