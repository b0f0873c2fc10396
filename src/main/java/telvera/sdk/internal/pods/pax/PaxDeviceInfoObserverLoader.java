package telvera.sdk.internal.pods.pax;

/**
 * Gives PaxDevice the class of one step of its flows (see PaxDeviceHelpers).
 */
class PaxDeviceInfoObserverLoader {

    static Class<?> load(String name) {
        return PaxDeviceHelpers.InfoObserver.class;
    }
}
