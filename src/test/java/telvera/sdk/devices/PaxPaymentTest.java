/*
 * Runs payments on a second terminal type whose managers are fed scripted input: chip data, track
 * data, PIN result and key presses. These run against a mock server that chooses its reply by what
 * the request body contains. Each test sets its input and flags, then pay scans for the single
 * bonded terminal and starts a transaction. pay records callback names and selected arguments into
 * events until a given event arrives, and answers lets a test reply to a prompt from inside the
 * callback. paymentEnded waits for the disconnect and clears events, so a test can pay twice and
 * tearDown leaves the shared terminal free.
 */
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import telvera.sdk.TelveRa;
import telvera.sdk.error.SpPinEntryException;
import telvera.sdk.error.SpTransactionException;
import telvera.sdk.interfaces.TransactionCallback;
import telvera.sdk.models.loyalty.Loyalty;
import telvera.sdk.models.loyalty.LoyaltyTransaction;
import telvera.sdk.models.loyalty.Redeemable;
import telvera.sdk.models.transaction.Card;
import telvera.sdk.models.transaction.Transaction;
import telvera.sdk.network.SdkServer;
import telvera.sdk.scanner.TerminalScanningCallback;

@RunWith(RobolectricTestRunner.class)
public class PaxPaymentTest {

    private SdkServer sdk;
    /**
     * Each callback's method name is followed by the arguments it kept, so a test reads a value at
     * the index just after that callback's name.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    /** The issuer's answer in the server's transaction reply: 8A is the authorisation response code. */
    private volatile String issuerTlv = "8A023030";
    /**
     * The dispatcher thread writes here and the test polls it, hence a copy-on-write list.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    /** The cardholder's answers to the payment's prompts, by callback name. */
    private final Map<String, Consumer<Object[]>> answers = new ConcurrentHashMap<>();
    /**
     * The transaction type id sent with the payment: 0 is Sale in the reply, and 1 and 2 are the
     * Points and Bill types that TYPES adds.
     */
    private int transactionType;
    /**
     * Read on the dispatcher thread, hence volatile. When it is set, any request that names the
     * PTS item gets a 500 reply.
     */
    private volatile boolean failLoyaltyUpdate;
    private boolean withLoyalty;
    /** Loyalty with one redeemable item, the fee and the types that need them, in every reply. */
    private static final String LOYALTY = ",\"redemption\":[{\"id\":\"PTS\",\"name\":\"Points\",\"type\":1,"
            + "\"amount\":5.00,\"unit\":\"P\",\"balance\":120}],\"loyalty_txn_id\":\"L-9\",\"adjusted_amount\":10.00";
    /**
     * Replaces the end of the reply's single-type list. The list then also holds Points, with
     * internal type 8, and Bill, which has a fee prompt.
     */
    private static final String TYPES = "\"Sale\"},{\"transaction_type_enum_id\":1,\"internal_type_enum_id\":8,"
            + "\"transaction_type_name\":\"Points\"},{\"transaction_type_enum_id\":2,\"internal_type_enum_id\":0,"
            + "\"fee_prompt\":true,\"transaction_type_name\":\"Bill\"}]";

    @Before
    public void setUp() throws Exception {
        sdk = new SdkServer();
        sdk.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                bodies.add(body);
                // Requests that carry both the currency id and the amount 12.50 get the bare fee
                // as their result. Every other request falls through to the full reply below.
                if (body.contains("6f1c3b52-0d8e-4b8a-9a57-3f1c2d4e5a6c") && body.contains("12.50")) {
                    return new MockResponse().setBody(SdkServer.reply(200, "1.75")); // the fee, asked with the currency
                }
                // The text "}}" appears only at the end of REPLY, where the bin object and the
                // outer object close. Replacing it therefore closes bin, adds the tlv, transaction
                // and loyalty fields to the top-level object, and closes that object again.
                return new MockResponse().addHeader("Set-Cookie", "session=s3ss10n; Path=/")
                        .setBody(body.contains("PTS") && failLoyaltyUpdate ? SdkServer.reply(500, "null")
                                : SdkServer.reply(200, CardPaymentTest.REPLY.replace("\"Sale\"}]", TYPES).replace("}}", "},\"tlv\":\""
                                + issuerTlv + "\",\"transaction\":{\"transaction_reference\":\"R-77\",\"response_code\":1}" + LOYALTY + "}")));
            }
        });
        sdk.login();
        Bonded.devices("MPOS-1A2B");
        // Sets the scripted inputs to a default of no chip data, no track data and PIN 1234 with
        // result 0. Tests override what they need before calling pay.
        EmvManager.insert(null);
        MagManager.swipe(null);
        PedManager.enterPin("1234", 0);
    }

    @After
    public void tearDown() throws Exception {
        // Waits for the last payment to let the terminal go before the SDK's singletons are reset.
        paymentEnded();
        sdk.shutdown();
    }

    /** Waits until the payment has let the terminal go, which the next one shares, and forgets its events. */
    private void paymentEnded() throws Exception {
        // The result is not checked: idleUntil returns false once its rounds run out, and events
        // are cleared either way.
        Bonded.idleUntil(() -> events.contains("onDeviceDisconnected"));
        events.clear();
    }

    /** Pays on the PAX terminal and collects the callback's events until the given one. */
    private void pay(boolean withPin, String until) throws Exception {
        List<Object> found = Bonded.list();
        // Each call scans again, so the terminal passed to the payment always comes from the
        // current scan.
        sdk.manager().scanTerminal(Bonded.collector(TerminalScanningCallback.class, found));
        Bonded.idle();
        sdk.manager().stopScan();
        TransactionCallback callback = (TransactionCallback) Proxy.newProxyInstance(TransactionCallback.class.getClassLoader(),
                new Class<?>[]{TransactionCallback.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    // Callbacks with no parameters reach the proxy with null args.
                    if (args != null) {
                        for (Object arg : args) {
                            // Only these argument types are recorded, each placed right after its
                            // method name and in parameter order. The tests rely on that order
                            // when they read by index.
                            if (arg instanceof Exception || arg instanceof Boolean || arg instanceof Transaction
                                    || arg instanceof Loyalty || arg instanceof Card || arg instanceof BigDecimal) {
                                events.add(arg);
                            }
                        }
                    }
                    // The answer runs inside the callback call, so a prompt is replied to before
                    // the callback returns.
                    if (answers.containsKey(method.getName())) {
                        answers.get(method.getName()).accept(args);
                    }
                    return null;
                });
        TelveRa.TransactionParam.Build param = TelveRa.TransactionParam.newBuilder().transactionType(transactionType)
                .terminal((SpTerminal) found.get(0)).amount(new BigDecimal("12.50")).withPin(withPin);
        // Loyalty is added only when a test has set withLoyalty; otherwise the plain builder is
        // used.
        sdk.manager().performTransaction((withLoyalty ? param.withLoyalty() : param).build(), callback);
        boolean reached = Bonded.idleUntil(() -> events.contains(until));
        // The assert message lists the events gathered so far, which shows where the payment
        // stopped.
        assertTrue(events.toString(), reached);
    }

    private static final String CHIP = "5A084761739001010119" + "57104761739001010119D251220112345678"
            + "5F200E56495341205445535420434152444F07A0000000031010500B5649534120435245444954";

    @Test
    public void chipCardIsReadAndItsPinTaken() throws Exception {
        EmvManager.insert(CHIP);
        pay(true, "onPinEntered");
        // The card is read only after the terminal connects, and the PIN prompt comes before the
        // entered PIN.
        assertTrue(events.indexOf("onDeviceConnected") < events.indexOf("onReadCard"));
        assertTrue(events.indexOf("onShowPinAlertPrompt") < events.indexOf("onPinEntered"));
    }

    @Test
    public void chipSaleIsAuthorisedOnlineAndCompleted() throws Exception {
        EmvManager.insert(CHIP);
        pay(false, "onTransactionFinished");
        assertTrue(events.indexOf("onStartPostProcessing") < events.indexOf("onTransactionFinished"));
        // The Boolean right after the finished callback's name is its outcome, and the Transaction
        // follows it.
        assertEquals(Boolean.TRUE, events.get(events.indexOf("onTransactionFinished") + 1));
        Transaction transaction = (Transaction) events.get(events.indexOf("onTransactionFinished") + 2);
        assertEquals("R-77", transaction.getTransactionResult().getTransactionReference());
        // With this issuer answer, the second payment below finishes with FALSE instead of TRUE.
        issuerTlv = "8A023035";
        // The first payment must let the terminal go and its events must be cleared; otherwise
        // indexOf would find the first payment's entries.
        paymentEnded();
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
        // The scripted key press makes the payment finish with a CANCEL SpTransactionException as
        // the last recorded event.
        KeyboardManager.press(27);
        pay(false, "onTransactionFinished");
        assertEquals(SpTransactionException.Reason.CANCEL, ((SpTransactionException) events.get(events.size() - 1)).getReason());
    }

    @Test
    public void pinEntryThatTimesOutEndsThePayment() throws Exception {
        EmvManager.insert("5A084761739001010119" + "57104761739001010119D251220112345678" + "4F07A0000000031010");
        // The PIN entry reports the input-timeout code, which surfaces as onError carrying a
        // TIMEOUT SpPinEntryException.
        PedManager.enterPin("1234", PedManager.PED_ERR_INPUT_TIMEOUT);
        pay(true, "onError");
        assertEquals(SpPinEntryException.Reason.TIMEOUT, ((SpPinEntryException) events.get(events.size() - 1)).getReason());
    }

    /**
     * Runs inside the redeemable prompt: it redeems 2.50 from the first item and hands the list
     * back to the SDK.
     */
    private void redeemFromTheFirstItem(Object[] args) {
        List<Redeemable> redeemables = ((LoyaltyTransaction) args[0]).getRedeemableList();
        redeemables.get(0).redeem(new BigDecimal("2.50"));
        sdk.manager().updateLoyaltyRedeemable(redeemables);
    }

    @Test
    public void loyaltySaleRedeemsAndPaysTheAdjustedAmount() throws Exception {
        EmvManager.insert(CHIP);
        withLoyalty = true;
        answers.put("onShowLoyaltyRedeemablePrompt", this::redeemFromTheFirstItem);
        pay(false, "onTransactionFinished");
        int applied = events.indexOf("onLoyaltyApplied");
        // Loyalty is applied before the card is read.
        assertTrue(applied >= 0 && applied < events.indexOf("onReadCard"));
        assertEquals(Boolean.TRUE, events.get(events.indexOf("onTransactionFinished") + 1));
        // The authorisation request carries the reply's adjusted_amount of 10.00, not the 12.50
        // the payment began with.
        assertTrue(bodies.stream().anyMatch(body -> body.contains("message_type") && body.contains("amount=10.00")));
    }

    @Test
    public void failedLoyaltyUpdateIsCancelledAndTheFullAmountPaid() throws Exception {
        EmvManager.insert(CHIP);
        withLoyalty = true;
        failLoyaltyUpdate = true;
        answers.put("onShowLoyaltyRedeemablePrompt", this::redeemFromTheFirstItem);
        // The update that carries PTS gets a 500 reply, and the payment reports
        // onLoyaltyCancelled.
        pay(false, "onLoyaltyCancelled");
        // the cancellation names the loyalty transaction and carries no redemption
        assertTrue(Bonded.idleUntil(() -> bodies.stream().anyMatch(body -> body.contains("L-9") && !body.contains("PTS"))));
        // After the cancellation, the authorisation is sent for the full 12.50.
        assertTrue(Bonded.idleUntil(() -> bodies.stream().anyMatch(body -> body.contains("message_type") && body.contains("amount=12.50"))));
    }

    @Test
    public void loyaltyEnquiryReturnsTheBalanceWithoutAnAuthorisation() throws Exception {
        EmvManager.insert(CHIP);
        // Type 1 is the Points type, with internal type 8.
        transactionType = 1;
        pay(false, "onTransactionFinished");
        Loyalty loyalty = (Loyalty) events.get(events.indexOf("onReturnLoyaltyBalance") + 1);
        assertEquals(new BigDecimal("120"), loyalty.getRedeemableList().get(0).getBalance());
        assertEquals(Boolean.TRUE, events.get(events.indexOf("onTransactionFinished") + 1));
        // No request with message_type is sent, so there is no authorisation.
        assertTrue(bodies.stream().noneMatch(body -> body.contains("message_type")));
    }

    @Test
    public void feePromptShowsTheServersFee() throws Exception {
        EmvManager.insert(CHIP);
        // Type 2 is the Bill type, whose fee_prompt makes the SDK ask the server for a fee.
        transactionType = 2;
        // Confirms the fee from inside the prompt so that the payment goes on.
        answers.put("onShowConfirmFeePrompt", args -> sdk.manager().confirmFee(true));
        pay(false, "onTransactionFinished");
        // The prompt's second recorded argument is the server's fee of 1.75.
        assertEquals(new BigDecimal("1.75"), events.get(events.indexOf("onShowConfirmFeePrompt") + 2));
        assertEquals(Boolean.TRUE, events.get(events.indexOf("onTransactionFinished") + 1));
    }

    @Test
    public void cardWithTwoApplicationsAsksWhichToUse() throws Exception {
        String twoApplications = "5A084761739001010119" + "57104761739001010119D251220112345678"
                + "4F07A0000000031010500B5649534120435245444954" + "4F07A0000000032010500D5649534120454C454354524F4E";
        EmvManager.insert(twoApplications);
        // Choosing index 0 takes the first of the two applications.
        answers.put("onShowSelectApplicationPrompt", args -> sdk.manager().selectApplication(0));
        pay(false, "onTransactionFinished");
        // The card read after the choice carries the first application's AID.
        assertEquals("A0000000031010", ((Card) events.get(events.indexOf("onReadCard") + 1)).aid);
        // closing the choice ends the payment as cancelled
        paymentEnded();
        EmvManager.insert(twoApplications);
        answers.put("onShowSelectApplicationPrompt", args -> sdk.manager().cancelSelectApplication());
        pay(false, "onTransactionFinished");
        assertEquals(SpTransactionException.Reason.CANCEL, ((SpTransactionException) events.get(events.size() - 1)).getReason());
    }
}
