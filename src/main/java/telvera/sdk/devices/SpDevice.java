/*
 * Base for scanned devices, holding a display name returned by both getName and toString.
 */
package telvera.sdk.devices;

public abstract class SpDevice {

    private final String mDeviceName;

    SpDevice(String deviceName) {
        mDeviceName = deviceName;
    }

    public String getName() {
        return mDeviceName;
    }

    @Override
    public String toString() {
        return mDeviceName;
    }

}
