package telvera.sdk.internal.pods.pax;

/**
 * Gives PaxDevice the class of one step of its flows (see PaxDeviceHelpers).
 */
class PaxDeviceBalanceSubscribeLoader {

    static Class<?> load(String name) {
        return PaxDeviceHelpers.BalanceSubscribe.class;
    }
}
