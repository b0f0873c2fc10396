package telvera.sdk.utils;

/**
 * Gives PesaPodUtils the class that holds its switch maps.
 */
class ClassResolver {

    static Class<?> resolve(String name) {
        return PesaPodSwitchMaps.class;
    }
}
