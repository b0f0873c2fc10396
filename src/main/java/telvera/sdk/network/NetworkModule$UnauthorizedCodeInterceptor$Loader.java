package telvera.sdk.network;

/**
 * Gives NetworkModule the class of its error code interceptor, which is also its HTTP logger.
 */
public class NetworkModule$UnauthorizedCodeInterceptor$Loader {

    static Class<?> findClass(String name) {
        return UnauthorizedCodeInterceptor.class;
    }
}
