package telvera.sdk.internal.pods.pax;

/**
 * Gives PaxDevice the class of one step of its flows (see PaxDeviceHelpers).
 */
class PaxDeviceBalanceSuccessLoader {

    static Class<?> load(String name) {
        return PaxDeviceHelpers.BalanceSuccess.class;
    }
}
