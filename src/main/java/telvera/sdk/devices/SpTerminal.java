/*
 * Terminal model pairing a display name with the DeviceType resolved from its name prefix.
 */
package telvera.sdk.devices;

public class SpTerminal extends SpDevice {

    private DeviceType mDeviceType;

    SpTerminal(DeviceType deviceType, String deviceName) {
        super(deviceName);
        mDeviceType = deviceType;
    }

    public DeviceType getDeviceType() {
        return mDeviceType;
    }
}
