/*
 * Sets up the SDK against a local MockWebServer for one test. The constructor resets the
 * singletons, starts the server and initialises ServiceManager with the server's root URL;
 * shutdown resets the singletons again and stops the server. Result adapts any callback interface
 * to onSuccess and onError through a proxy, then polls the main looper until one of them is
 * called. login uses it to pass the version check first and then to verify merchant M100.
 */
package telvera.sdk.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import telvera.sdk.TestReset;
import com.telvera.sdk.core.error.SpException;
import com.telvera.sdk.network.NetworkSettings;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import telvera.sdk.ServiceManager;
import telvera.sdk.ServiceManagerConfig;
import telvera.sdk.interfaces.SpCallback;
import telvera.sdk.log.SpLogLevel;

/**
 * Test helper: a MockWebServer as the payment server, the SDK pointed at it, and callbacks
 * awaited on the main looper.
 */
public class SdkServer {

    public final MockWebServer server = new MockWebServer();
    public final Context context = RuntimeEnvironment.getApplication();

    public SdkServer() throws Exception {
        // Resetting first makes init build new singletons rather than find those left by the last
        // test.
        TestReset.sdkSingletons();
        // its request log would show the function names, which stay hidden
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        // Started before init so that the SDK is given the running server's URL.
        server.start();
        ServiceManager.init(new ServiceManagerConfig.Builder(context).logLevel(SpLogLevel.VERBOSE)
                .networkSettings(new NetworkSettings.Builder().url(server.url("/")).build()).build());
    }

    public ServiceManager manager() {
        return ServiceManager.get(context);
    }

    public static String reply(int code, String result) {
        // Wraps a result in the status envelope. For example, reply(200, "1.75") gives
        // {"status":{"code":200,"value":"status 200"},"result":1.75}.
        return "{\"status\":{\"code\":" + code + ",\"value\":\"status " + code + "\"},\"result\":" + result + "}";
    }

    public void enqueue(String result) {
        // Queued responses are used by the server's default dispatcher; a test that sets its own
        // dispatcher replaces that queue.
        server.enqueue(new MockResponse().setBody(reply(200, result)));
    }

    /** A version reply that passes the check and starts a session. */
    public void enqueueVersion() {
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "session=s3ss10n; Path=/")
                .setBody(reply(200, "{\"major\":0,\"minor\":0,\"build\":0,\"version\":\"0.0.0\",\"iteration\":10}")));
    }

    /** Passes the version check and logs merchant M100's operator in, with the dispatcher's replies. */
    public void login() throws Exception {
        Result<telvera.sdk.models.version.Version> version = new Result<>();
        // The version check is awaited before the merchant is verified, so the calls reach the
        // server in that order.
        manager().getVersion(version.as(telvera.sdk.models.version.GetVersionCallback.class));
        version.await();
        Result<telvera.sdk.models.merchant.VerifiedMerchantInfo> merchant = new Result<>();
        manager().verifyMerchant("M100", "OP1", "1234", merchant.as(telvera.sdk.models.merchant.VerifyMerchantCallback.class));
        merchant.await();
    }

    public void shutdown() throws Exception {
        // Resets again so that no singleton holds this test's context after it ends.
        TestReset.sdkSingletons();
        server.shutdown();
    }

    /** Collects one callback result while the main looper runs. */
    public static class Result<T> implements SpCallback<T> {
        /**
         * Volatile because the callback may be called on another thread while the test thread
         * polls.
         */
        public volatile T data;
        public volatile SpException error;
        private volatile boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(SpException ex) {
            this.error = ex;
            done = true;
        }

        /** This result as the given callback interface. */
        @SuppressWarnings("unchecked")
        public <C> C as(Class<C> callbackType) {
            return (C) java.lang.reflect.Proxy.newProxyInstance(callbackType.getClassLoader(),
                    new Class<?>[]{callbackType}, (proxy, method, args) -> {
                        // Calls are forwarded by method name alone; any other method returns null.
                        if (method.getName().equals("onSuccess")) {
                            onSuccess((T) args[0]);
                        } else if (method.getName().equals("onError")) {
                            onError((SpException) args[0]);
                        }
                        return null;
                    });
        }

        public Result<T> await() throws InterruptedException {
            // A 40-second wall-clock limit. Each round runs the tasks posted to the main looper,
            // then sleeps so background threads can make progress.
            long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(40);
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // Fails with "no callback" only on timeout. An error also counts as done, so callers
            // must check error themselves.
            assertTrue("no callback", done);
            return this;
        }
    }
}
