/*
 * Wraps each call: a ConnectException becomes ServerUnreachableException and an HTTP 401 reply
 * becomes UnAuthorizedException, each logged first. Any other reply or IOException passes through
 * unchanged.
 */
package telvera.sdk.network;

import java.io.IOException;
import java.net.ConnectException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import telvera.sdk.log.SpLogger;

/**
 * Turns an unauthorised reply into {@link UnAuthorizedException} and a refused connection into
 * {@link ServerUnreachableException}; also the log sink of the module's HTTP logger. Loaded by
 * {@link NetworkModule$UnauthorizedCodeInterceptor$Loader}.
 */
public class UnauthorizedCodeInterceptor implements Interceptor, HttpLoggingInterceptor.Logger {

    private final HttpLoggingInterceptor.Logger logger;

    /**
     * With this constructor logger stays null, so log writes through SpLogger.d.
     */
    public UnauthorizedCodeInterceptor(NetworkModule networkModule) {
        logger = null;
    }

    public UnauthorizedCodeInterceptor(UnauthorizedCodeInterceptor logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        try {
            response = chain.proceed(chain.request());
        } catch (ConnectException e) {
            log(e.toString());
            throw new ServerUnreachableException();
        }
        if (response.code() == 401) {
            log(response.toString());
            // The 401 response is closed before throwing, since no caller ever receives it to
            // close.
            response.close();
            throw new UnAuthorizedException();
        }
        return response;
    }

    @Override
    public void log(String message) {
        if (logger != null) {
            logger.log(message);
        } else {
            SpLogger.d(message);
        }
    }
}
