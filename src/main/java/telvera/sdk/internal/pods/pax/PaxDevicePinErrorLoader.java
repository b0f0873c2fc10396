package telvera.sdk.internal.pods.pax;

/**
 * Gives PaxDevice the class of one step of its flows (see PaxDeviceHelpers).
 */
class PaxDevicePinErrorLoader {

    static Class<?> load(String name) {
        return PaxDeviceHelpers.PinError.class;
    }
}
