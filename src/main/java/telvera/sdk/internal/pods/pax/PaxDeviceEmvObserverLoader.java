package telvera.sdk.internal.pods.pax;

/**
 * Gives PaxDevice the class of one step of its flows (see PaxDeviceHelpers).
 */
class PaxDeviceEmvObserverLoader {

    static Class<?> load(String name) {
        return PaxDeviceHelpers.EmvObserver.class;
    }
}
