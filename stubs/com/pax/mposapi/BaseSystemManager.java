// Stand-in for the PAX mPOS SDK's BaseSystemManager (the SDK is not on Maven Central). The
// terminal answers when the saved Bluetooth address is a device bonded to this phone; its serial
// number is that address's hex digits.
package com.pax.mposapi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.io.IOException;

public class BaseSystemManager {

    private static BaseSystemManager instance;
    private final Context context;
    private String connected;

    private BaseSystemManager(Context context) {
        this.context = context;
    }

    public static synchronized BaseSystemManager getInstance(Context context) {
        if (instance == null) {
            instance = new BaseSystemManager(context);
        }
        return instance;
    }

    public boolean ping() {
        String address = ConfigManager.getInstance(context).savedBluetoothMac;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        connected = null;
        if (address != null && adapter != null && adapter.isEnabled()) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                if (address.equalsIgnoreCase(device.getAddress())) {
                    connected = address;
                }
            }
        }
        return connected != null;
    }

    public void beep() throws BaseSystemException, IOException, ProtoException, CommonException {
        requireConnection();
    }

    public String readSN() throws BaseSystemException, IOException, ProtoException, CommonException {
        requireConnection();
        return connected.replace(":", "").toUpperCase();
    }

    /** The terminal's serial number, boot loader, firmware and hardware versions, and model. */
    public String[] getTermInfo() throws BaseSystemException, IOException, ProtoException, CommonException {
        return new String[]{readSN(), "1.0", "1.0", "1.0", "D180"};
    }

    /** The battery's charge in percent. */
    public int getBatteryLevel() throws BaseSystemException, IOException, ProtoException, CommonException {
        requireConnection();
        return 80;
    }

    public void closeConnection() {
        connected = null;
    }

    void requireConnection() throws IOException {
        if (connected == null) {
            throw new IOException("Terminal not connected.");
        }
    }

    static boolean isConnected(Context context) {
        return instance != null && instance.connected != null;
    }
}
