package telvera.sdk.internal.pods.pax;

/**
 * Gives PaxDevice the class of one step of its flows (see PaxDeviceHelpers).
 */
class PaxDeviceOnlineTerminateLoader {

    static Class<?> load(String name) {
        return PaxDeviceHelpers.OnlineTerminate.class;
    }
}
