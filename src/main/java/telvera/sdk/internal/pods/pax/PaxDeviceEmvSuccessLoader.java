package telvera.sdk.internal.pods.pax;

/**
 * Gives PaxDevice the class of one step of its flows (see PaxDeviceHelpers).
 */
class PaxDeviceEmvSuccessLoader {

    static Class<?> load(String name) {
        return PaxDeviceHelpers.EmvSuccess.class;
    }
}
