package telvera.sdk.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pax.mposapi.EmvManager;
import com.pax.mposapi.KeyboardManager;
import com.pax.mposapi.MagManager;
import com.pax.mposapi.PedManager;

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
import telvera.sdk.error.SpPinEntryException;
import telvera.sdk.error.SpTransactionException;
import telvera.sdk.interfaces.TransactionCallback;
import telvera.sdk.models.transaction.Transaction;
import telvera.sdk.network.SdkServer;
import telvera.sdk.scanner.TerminalScanningCallback;

@RunWith(RobolectricTestRunner.class)
public class PaxPaymentTest {

    private SdkServer sdk;
    private final List<Object> events = new CopyOnWriteArrayList<>();
    /** The issuer's answer in the server's transaction reply: 8A is the authorisation response code. */
    private volatile String issuerTlv = "8A023030";

    @Before
    public void setUp() throws Exception {
        sdk = new SdkServer();
        sdk.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().addHeader("Set-Cookie", "session=s3ss10n; Path=/")
                        .setBody(SdkServer.reply(200, CardPaymentTest.REPLY.replace("}}", "},\"tlv\":\"" + issuerTlv
                                + "\",\"transaction\":{\"transaction_reference\":\"R-77\",\"response_code\":1}}")));
            }
        });
        sdk.login();
        Bonded.devices("MPOS-1A2B");
        EmvManager.insert(null);
        MagManager.swipe(null);
        PedManager.enterPin("1234", 0);
    }

    @After
    public void tearDown() throws Exception {
        sdk.shutdown();
    }

    /** Pays on the PAX terminal and collects the callback's events until the given one. */
    private void pay(boolean withPin, String until) throws Exception {
        List<Object> found = Bonded.list();
        sdk.manager().scanTerminal(Bonded.collector(TerminalScanningCallback.class, found));
        Bonded.idle();
        sdk.manager().stopScan();
        TransactionCallback callback = (TransactionCallback) Proxy.newProxyInstance(TransactionCallback.class.getClassLoader(),
                new Class<?>[]{TransactionCallback.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    if (args != null) {
                        for (Object arg : args) {
                            if (arg instanceof Exception || arg instanceof Boolean || arg instanceof Transaction) {
                                events.add(arg);
                            }
                        }
                    }
                    return null;
                });
        sdk.manager().performTransaction(TelveRa.TransactionParam.newBuilder().transactionType(0)
                .terminal((SpTerminal) found.get(0)).amount(new BigDecimal("12.50")).withPin(withPin).build(), callback);
        assertTrue(events.toString(), Bonded.idleUntil(() -> events.contains(until)));
    }

    private static final String CHIP = "5A084761739001010119" + "57104761739001010119D251220112345678"
            + "5F200E56495341205445535420434152444F07A0000000031010500B5649534120435245444954";

    @Test
    public void chipCardIsReadAndItsPinTaken() throws Exception {
        EmvManager.insert(CHIP);
        pay(true, "onPinEntered");
        assertTrue(events.indexOf("onDeviceConnected") < events.indexOf("onReadCard"));
        assertTrue(events.indexOf("onShowPinAlertPrompt") < events.indexOf("onPinEntered"));
    }

    @Test
    public void chipSaleIsAuthorisedOnlineAndCompleted() throws Exception {
        EmvManager.insert(CHIP);
        pay(false, "onTransactionFinished");
        assertTrue(events.indexOf("onStartPostProcessing") < events.indexOf("onTransactionFinished"));
        assertEquals(Boolean.TRUE, events.get(events.indexOf("onTransactionFinished") + 1));
        Transaction transaction = (Transaction) events.get(events.indexOf("onTransactionFinished") + 2);
        assertEquals("R-77", transaction.getTransactionResult().getTransactionReference());
        issuerTlv = "8A023035";
        events.clear();
        EmvManager.insert(CHIP);
        pay(false, "onTransactionFinished");
        assertEquals(Boolean.FALSE, events.get(events.indexOf("onTransactionFinished") + 1));
    }

    @Test
    public void swipedCardIsRead() throws Exception {
        MagManager.swipe("4761739001010119=25121011234567890");
        pay(false, "onReadCard");
    }

    @Test
    public void cancelOnTheKeypadEndsThePayment() throws Exception {
        KeyboardManager.press(27);
        pay(false, "onTransactionFinished");
        assertEquals(SpTransactionException.Reason.CANCEL, ((SpTransactionException) events.get(events.size() - 1)).getReason());
    }

    @Test
    public void pinEntryThatTimesOutEndsThePayment() throws Exception {
        EmvManager.insert("5A084761739001010119" + "57104761739001010119D251220112345678" + "4F07A0000000031010");
        PedManager.enterPin("1234", PedManager.PED_ERR_INPUT_TIMEOUT);
        pay(true, "onError");
        assertEquals(SpPinEntryException.Reason.TIMEOUT, ((SpPinEntryException) events.get(events.size() - 1)).getReason());
    }
}
