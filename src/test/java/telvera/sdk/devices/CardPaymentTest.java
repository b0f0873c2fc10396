/*
 * Runs one card sale from start to end against a mock server. A dispatcher records every request
 * body and gives all of them the same reply, which sets a session cookie. The SDK logs in, the
 * single bonded reader is found by a scan, and a card is queued on the device controller. The
 * payment then runs until the reader disconnects. Finally the test hands reversal data to the
 * controller's listener, as the reader would, and checks that the data reaches the server inside a
 * request body.
 */
package telvera.sdk.devices;

import static org.junit.Assert.assertTrue;

import com.bbpos.bbdevice.BBDeviceController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import telvera.sdk.TelveRa;
import telvera.sdk.interfaces.TransactionCallback;
import telvera.sdk.network.SdkServer;
import telvera.sdk.scanner.TerminalScanningCallback;

@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    /** One reply that reads as each model the payment's server calls expect. */
    static final String REPLY = "{\"major\":0,\"minor\":0,\"build\":0,\"version\":\"0.0.0\",\"iteration\":10,"
            + "\"merchant_id\":\"6f1c3b52-0d8e-4b8a-9a57-3f1c2d4e5a6b\",\"merchant_code\":\"M100\",\"merchant_name\":\"Corner Shop\","
            + "\"currency\":{\"currency_id\":\"6f1c3b52-0d8e-4b8a-9a57-3f1c2d4e5a6c\",\"currency_symbol\":\"P\",\"currency_iso4217\":608,\"currency_decimals\":2},"
            + "\"transaction_types\":[{\"transaction_type_enum_id\":0,\"internal_type_enum_id\":0,\"transaction_type_name\":\"Sale\"}],"
            + "\"platform_permission\":{\"support_mag\":true,\"support_chip\":true,\"support_nfc\":false},"
            + "\"active\":true,\"capability\":{\"mag\":true,\"icc\":true,\"nfc\":false,\"nfc_limit\":0},"
            + "\"bin\":{\"bin\":\"476173\",\"card_brand\":\"Visa\"}}";

    private SdkServer sdk;
    /**
     * The dispatcher thread writes here while the test thread polls the list, hence a
     * copy-on-write list.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        sdk = new SdkServer();
        sdk.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                bodies.add(request.getBody().readUtf8());
                // Every path gets the same reply, so the version check, the merchant login and the
                // payment calls all succeed.
                return new MockResponse().addHeader("Set-Cookie", "session=s3ss10n; Path=/").setBody(SdkServer.reply(200, REPLY));
            }
        });
        // Logging in needs the dispatcher to be set first, because its version and merchant calls
        // are answered by it.
        sdk.login();
        Bonded.devices("WPC1A2B");
    }

    @After
    public void tearDown() throws Exception {
        // Resets the singletons and stops the server so that the next test starts with none.
        sdk.shutdown();
    }

    @Test
    public void saleConnectsTheReaderThroughThePod() throws Exception {
        List<Object> found = Bonded.list();
        // The collector keeps the last list the scan reported; its first entry is the bonded
        // reader that the sale uses.
        sdk.manager().scanTerminal(Bonded.collector(TerminalScanningCallback.class, found));
        Bonded.idle();
        sdk.manager().stopScan();
        // The card is queued before the payment starts, so the controller already holds it when
        // the reader asks for a card.
        BBDeviceController.insertCard("5A0847617390010101195F200C5649534120544553542F43524F4F4F07A0000000031010500B56495341204352454449549F2701809F2608A1B2C3D4E5F60718");

        List<String> events = new CopyOnWriteArrayList<>();
        // A proxy that records every callback method name in call order, so the test can wait on
        // events and assert them without implementing each method.
        TransactionCallback callback = (TransactionCallback) Proxy.newProxyInstance(TransactionCallback.class.getClassLoader(),
                new Class<?>[]{TransactionCallback.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                });
        sdk.manager().performTransaction(TelveRa.TransactionParam.newBuilder().transactionType(0)
                .terminal((SpTerminal) found.get(0)).amount(new BigDecimal("12.50")).build(), callback);
        // The test waits for the disconnect rather than the connect, so the whole flow has run. If
        // idleUntil runs out of rounds, the assert below prints the events.
        Bonded.idleUntil(() -> events.contains("onDeviceDisconnected"));
        assertTrue(events.toString(), events.contains("onDeviceConnected"));

        // the reader hands over a reversal: it is queued and sent to the server
        java.lang.reflect.Field instance = BBDeviceController.class.getDeclaredField("instance");
        java.lang.reflect.Field listener = BBDeviceController.class.getDeclaredField("listener");
        instance.setAccessible(true);
        listener.setAccessible(true);
        ((BBDeviceController.BBDeviceControllerListener) listener.get(instance.get(null))).onReturnReversalData("8A023030");
        // The reversal reaches the server only later, so the test polls the recorded bodies until
        // one of them carries the data as a tlv field.
        assertTrue(Bonded.idleUntil(() -> bodies.toString().contains("tlv=8A023030")));
    }
}
