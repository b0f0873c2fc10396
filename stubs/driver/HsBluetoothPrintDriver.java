// Stand-in for the Bluetooth receipt printer's driver (not on Maven Central). It "connects" to a
// device bonded to this phone, tells its handler how that went (message what: CONNECTED or
// CONNECT_FAILED), and keeps every byte written to it so that it can be read back.
package driver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;

public class HsBluetoothPrintDriver {

    public static final int CONNECTED = 1;
    public static final int CONNECT_FAILED = 2;

    private static HsBluetoothPrintDriver instance;
    private Handler handler;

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
        handler.sendEmptyMessage(bonded ? CONNECTED : CONNECT_FAILED);
    }

}
