package telvera.sdk.internal.pods.bbpos;

/**
 * Gives BBDevice the class that holds its switch maps.
 */
class BBDeviceSwitchMapLoader {

    static Class<?> loadSwitchMaps(String name) {
        return BBDeviceSwitchMaps.class;
    }
}
