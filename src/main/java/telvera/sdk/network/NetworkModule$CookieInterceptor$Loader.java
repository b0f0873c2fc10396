package telvera.sdk.network;

/**
 * Gives NetworkModule the class of its cookie interceptor.
 */
public class NetworkModule$CookieInterceptor$Loader {

    static Class<?> findClass(String name) {
        return CookieInterceptor.class;
    }
}
