/*
 * Builds and caches the SDK's HTTP stack. A process-wide instance holds network settings, a
 * context and a cookie jar, and lazily turns them into a Retrofit API service backed by an OkHttp
 * client. Settings come either from init, which also discards the cached instance, or from the
 * network component's defaults on the first getInstance. The client chains logging, speed-header,
 * error-code and cookie interceptors, and adds certificate pinning when a certificate stream is
 * available. getSession and clearSession work on the same cookie jar the client is built with, and
 * log and error texts are assembled at run time from the two static tables.
 */
package telvera.sdk.network;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.telvera.sdk.network.NetworkComponent;
import com.telvera.sdk.network.NetworkSettings;
import com.telvera.sdk.network.NetworkSpeedHeaderInterceptor;

import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.net.ssl.X509TrustManager;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import telvera.sdk.ServiceManagerConfig;
import telvera.sdk.log.SpLogger;
import telvera.sdk.network.jobs.SpJobManager;

/**
 * Class where Network modules({@link OkHttpClient}/{@link Retrofit}) are instantiated.
 */
public class NetworkModule {

    /**
     * Encoded data for the obfuscated byte strings.
     */
    private static final byte[] bytes = new byte[]{75, 19, -9, -28, 21, 13, 1, -10, 1, -9, -32, 32, -13, 15, -11, -9, -45, -2, 39, 10, -3, 3, -1,
            -4, 1, -20, 15, -7, 1, -76, -1, -11, 65, -4, 9, -2, -9, -3, -70, 85, -16, 9, -14, -48, -28, 63, 13, -2,
            -47, 42, -3, 4, -17, 17, -6, -86, 27, -31, 57, 21, 13, 1, -10, 1, -9, -32, 32, -13, 15, -11, -9, -45,
            -2, 43, -4, 13, -45, 35, 3, -1, -21, 11, -13, 0, -63, -1, -11, 65, -4, 9, -2, -9, -3, -70, 85, -16, 9,
            -14, -48, -28, 63, 13, -2, -47, 42, -3, 4, -17, 17, -6, -86, 27, -31, 57, 43, -2, -5, 1, -84, 71, 3,
            -80, 70, -9, 11, -12, 6, -5, 3, -9, -73, 49, -2, -9, -46, 65, 0, 11, 0, -13, -5, 1, -8, -4, 17, -17,
            -57, -16, 46, 26, -9, -6, 16, -16, -71, 67, 7, 3, 0, -5, -15, -71, 82, -14, -9, 17, -86, 87, -12, 4,
            -87, 70, -9, 19, -19, -71, 81, 0, -7, -2, -6, -5, -6, -3, -70, 63, -67, 84, -23, 9, -5, -7, -70, 49, -2,
            -9, -46, 65, 0, 11, 0, -13, -5, 1, -8, -4, 17, -17, -57, 43, -2, -5, 1, -84, 71, 3, -80, 65, 16, -4, -1,
            -7, -4, -79, 54, -37, -7, 7};

    /**
     * Encoded data for the obfuscated char strings.
     */
    private static final short[] sStab = new short[]{107, 31, 38, 108, 312, 318, 289, 304, 310, 317, 292, 324, 357, 237, 321, 299, 367, 242, 315,
            291, 303, 314, 303, 313, 367, 274, 283, 291, 303, 314, 303, 313, 336, 272, 317, 289, 315, 313, 371,
            -372, 312, 318, 289, 304, 310, 317, 292, 324, 357, 237, 321, 299, 367, 242, 315, 291, 303, 314, 303,
            313, 367, 274, 283, 291, 303, 314, 303, 313, 336, 272, 317, 289, 315, 313, 371, 290, 312, 318, 289, 304,
            310, 317, 292, 324, 357, 237, 321, 299, 367, 242, 315, 291, 303, 314, 303, 313, 367, 274, 283, 291, 303,
            314, 303, 313, 336, 272, 317, 289, 315, 313, 371, 269, 277};

    /**
     * Singleton instance of {@link NetworkModule}.
     */
    private static NetworkModule instance;

    /**
     * Service API for sdk.
     */
    private SpApiService apiService;

    /**
     * The context.
     */
    private Context context;

    /**
     * Service Requester for sdk
     */
    private ServiceWrapperImpl serviceWrapper;

    /**
     * The {@link NetworkSettings}.
     */
    protected final NetworkSettings mNetworkSettings;

    /**
     * The cookie jar holding the session cookie.
     */
    private final SpCookieJar cookieJar;

    /**
     * Holder for initial Settings.
     */
    private static NetworkSettings defaultSettings;

    /**
     * Instantiates a new network module.
     */
    private NetworkModule(Context context, NetworkSettings networkSettings) {
        // The debug line joins two decoded fragments around the context's string form.
        SpLogger.d(decodeBytes((byte) (bytes[49] - 1), (byte) (bytes[224] + 1), (byte) bytes[21]) + context
                + decodeBytes((byte) (bytes[49] - 1), (byte) bytes[83], (byte) -bytes[142]));
        this.context = context;
        this.mNetworkSettings = networkSettings;
        // The jar is made once per module, so after init discards the instance the next module
        // gets a new jar object from SpCookieJar.newInstance.
        this.cookieJar = SpCookieJar.newInstance(context);
    }

    /**
     * Gets the single instance of NetworkModule.
     *
     * @param context The context.
     * @return singleton instance of NetworkModule
     */
    public static NetworkModule getInstance(Context context) {
        // Same debug pattern as the constructor, but the first fragment is decoded from a
        // different start position.
        SpLogger.d(decodeBytes((short) 30, (byte) (bytes[224] + 1), (byte) bytes[21]) + context
                + decodeBytes((byte) (bytes[49] - 1), (byte) bytes[83], (byte) -bytes[142]));
        // Only the first call, or the first call after init, builds a module; later calls return
        // the cached one and ignore their context argument.
        if (instance == null) {
            // The network component's defaults are fetched only when init has not supplied
            // settings.
            if (defaultSettings == null) {
                defaultSettings = NetworkComponent.getInstance().getDefaultSettings();
            }
            instance = new NetworkModule(context, defaultSettings);
        }
        return instance;
    }

    /**
     * Replaces the settings for the next instance and drops the current one, so the next
     * getInstance builds a fresh module; objects already taken from the old instance keep the old
     * settings.
     */
    public static void init(ServiceManagerConfig config) {
        defaultSettings = config.networkSettings;
        instance = null;
    }

    public HttpUrl getEndPoint() {
        return mNetworkSettings.url;
    }

    /**
     * Created on first request and then reused, wired to the job manager for this module's
     * context.
     */
    public ServiceWrapper getServiceWrapper() {
        if (serviceWrapper == null) {
            serviceWrapper = new ServiceWrapperImpl(context, SpJobManager.getInstance(context));
        }
        return serviceWrapper;
    }

    /**
     * Provides {@link SpApiService} service API endpoint.
     *
     * @return the {@link SpApiService}
     */
    public SpApiService getApiService() {
        // Built once per module from a client that shares the module's cookie jar, the settings
        // URL as base, and the shared Gson from GsonModule for bodies; later calls return the same
        // service.
        if (apiService == null) {
            OkHttpClient okHttpClient = createHttpClient(cookieJar);
            HttpUrl endpoint = getEndPoint();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(endpoint)
                    .addConverterFactory(GsonConverterFactory.create(GsonModule.getInstance().gson()))
                    .client(okHttpClient)
                    .build();
            apiService = retrofit.create(SpApiService.class);
        }
        return apiService;
    }

    /**
     * Returns the value of the session cookie the jar holds for the endpoint, or null when the jar
     * has none.
     */
    @Nullable
    public String getSession() {
        String session = null;
        if (cookieJar != null) {
            Cookie sessionCookie = cookieJar.getSessionCookie(getEndPoint());
            if (sessionCookie != null) {
                session = sessionCookie.value();
            }
        }
        return session;
    }

    /**
     * Clear session
     */
    public void clearSession() {
        // The client from getApiService shares this jar, so clearing it also affects that client's
        // later requests.
        if (cookieJar != null) {
            cookieJar.clear();
        }
    }

    /**
     * Creates a new HTTP client for executing HTTP request.
     *
     * @param cookieJar the cookie Jar.
     * @return The newly created {@link OkHttpClient}.
     */
    private OkHttpClient createHttpClient(SpCookieJar cookieJar) {

        // The logger class is found by a decoded name and constructed with this module as its
        // argument; any reflective failure rethrows its cause unwrapped.
        HttpLoggingInterceptor.Logger logger;
        try {
            logger = (HttpLoggingInterceptor.Logger) NetworkModule$UnauthorizedCodeInterceptor$Loader
                    .findClass(decodeChars((short) 1, 1, (byte) 0))
                    .getDeclaredConstructor(NetworkModule.class)
                    .newInstance(this);
        } catch (Throwable e) {
            throw rethrow(e.getCause());
        }

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(logger);
        // With level NONE the logging interceptor stays in the chain but writes nothing.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        NetworkComponent networkComponent = NetworkComponent.getInstance();

        // Application interceptors run in registration order: logging, then the network speed
        // header, then the error-code interceptor added below.
        OkHttpClient.Builder clientBuilder = networkComponent.clientDefaultBuilder()
                .cookieJar(cookieJar)
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(new NetworkSpeedHeaderInterceptor(context));

        Interceptor errorCodeInterceptor;
        try {
            Class<?> interceptorClass = NetworkModule$UnauthorizedCodeInterceptor$Loader
                    .findClass(decodeChars((short) 0, 0, (byte) 0));
            Class<?> loggerClass = NetworkModule$UnauthorizedCodeInterceptor$Loader
                    .findClass(decodeChars((short) 1, 1, (byte) 0));
            // The error-code interceptor's constructor takes the logger type resolved just above,
            // and null is passed for it.
            errorCodeInterceptor = (Interceptor) interceptorClass
                    .getDeclaredConstructor(loggerClass)
                    .newInstance(new Object[]{null});
        } catch (Throwable e) {
            throw rethrow(e.getCause());
        }

        clientBuilder = clientBuilder.addInterceptor(errorCodeInterceptor);

        Interceptor cookieInterceptor;
        try {
            cookieInterceptor = (Interceptor) NetworkModule$CookieInterceptor$Loader
                    .findClass(decodeChars((short) 2, 1, (byte) 0))
                    .getDeclaredConstructor(SpCookieJar.class)
                    .newInstance(cookieJar);
        } catch (Throwable e) {
            throw rethrow(e.getCause());
        }

        // As a network interceptor it runs on each network request, redirects included, after the
        // application interceptors.
        clientBuilder = clientBuilder.addNetworkInterceptor(cookieInterceptor);

        InputStream keyStore = sslCertificatesInputStream(networkComponent);

        // Without a certificate stream the builder keeps its default socket factory and no pin is
        // applied.
        if (keyStore != null) {
            try {

                // One trust manager, built from the stream and the settings' pin, goes to both the
                // socket factory and the builder so both check certificates the same way.
                X509TrustManager trustManager = networkComponent.okHttp3X509TrustManager(keyStore, mNetworkSettings.sslPin);
                clientBuilder.sslSocketFactory(networkComponent.getSSLSocketFactory(trustManager), trustManager);

            } catch (GeneralSecurityException e) {
                // A security setup failure is logged and rethrown unchecked, so getApiService
                // fails rather than returning an unpinned client.
                SpLogger.e(e, decodeBytes((byte) bytes[83], (byte) bytes[1], (byte) bytes[83]));
                throw new RuntimeException(decodeBytes(bytes[1], (byte) (bytes[1] | 0x4c), bytes[83]), e);
            }
        }

        return clientBuilder.build();
    }

    /**
     * Kept separate and overridable so tests can supply their own certificate stream.
     */
    @VisibleForTesting
    protected InputStream sslCertificatesInputStream(NetworkComponent networkComponent) {
        return networkComponent.openCertificateInputStream(context, mNetworkSettings.sslCertificates);
    }

    /**
     * Decodes an obfuscated string from {@link #sStab}.
     */
    private static String decodeChars(short tableStart, int lengthOffset, byte seed) {
        // The output is 38 chars minus lengthOffset, and tableStart sets the read position, 75 for
        // 0 and 39 for 1. The first char comes from the seed, and each later char is the previous
        // value minus the next table entry plus 306.
        int length = 38 - lengthOffset;
        int index = -1;
        short[] table = sStab;
        int value = 115 - seed * 2;
        int tableIndex = 75 - tableStart * 36;
        char[] chars = new char[length];
        int last = length - 1;
        if (table == null) {
            value = -tableIndex + value + 306;
        }
        // Both indices are incremented before use, so the first char lands at 0 and the first
        // entry read is the one after the start position.
        while (true) {
            index++;
            tableIndex++;
            chars[index] = (char) value;
            if (index == last) {
                return new String(chars);
            }
            value = -table[tableIndex] + value + 306;
        }
    }

    /**
     * Decodes an obfuscated string from {@link #bytes}.
     */
    private static String decodeBytes(short start, int lastIndex, byte seed) {
        // Yields lastIndex + 1 bytes, and start sets the read position at 208 minus five per unit.
        // The first byte comes from the seed, and each later byte is the previous value plus the
        // next data entry plus 2.
        byte[] data = bytes;
        int length = lastIndex + 1;
        byte[] result = new byte[length];
        int last = length - 1;
        int dataIndex = 208 - start * 5;
        int value = seed * 3 + 69;
        int index = 0;
        while (true) {
            result[index] = (byte) value;
            dataIndex++;
            if (index == last) {
                break;
            }
            index++;
            value = value + data[dataIndex] + 2;
        }
        // The constructor with high byte 0 turns each byte into a char from 0 to 255, and intern
        // returns the canonical copy of the text.
        return new String(result, 0).intern();
    }

    /**
     * Rethrows the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to T is erased, so checked throwables pass through without being declared or
        // wrapped. The RuntimeException return type only lets callers write throw rethrow(...), so
        // the compiler treats the branch as ending.
        throw (T) throwable;
    }
}
