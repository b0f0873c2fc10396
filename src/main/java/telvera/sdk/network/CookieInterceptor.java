package telvera.sdk.network;

import java.io.IOException;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network interceptor that stores every cookie a reply sets, redirects included, in the
 * {@link SpCookieJar}. Loaded by {@link NetworkModule$CookieInterceptor$Loader}.
 */
public class CookieInterceptor implements Interceptor {

    private final SpCookieJar cookieJar;

    public CookieInterceptor(SpCookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<Cookie> cookies = Cookie.parseAll(response.request().url(), response.headers());
        if (!cookies.isEmpty()) {
            cookieJar.saveFromResponse(response.request().url(), cookies);
        }
        return response;
    }
}
