package com.telvera.telvera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telvera.telvera.activity.InstalmentActivity;
import com.telvera.telvera.activity.LockScreenActivity;
import com.telvera.intent.SpConnect;
import com.telvera.intent.result.TransactionError;
import com.telvera.telvera.activity.MainActivity;
import com.telvera.telvera.activity.PaymentProgressActivity;
import com.telvera.telvera.activity.payment.IntentPaymentsProgressActivity;
import com.telvera.telvera.helpers.LockTimer;
import com.telvera.telvera.models.ReconParcelableTransactionResponse;
import com.telvera.telvera.models.SaleRecon;
import com.telvera.telvera.models.VisioNetTransactionType;
import com.telvera.telvera.activity.SplashActivity;
import com.telvera.telvera.fragment.OperatorsFragment;
import com.telvera.telvera.fragment.VisionetHomeFragment;
import com.telvera.telvera.fragment.dialog.ExtraDetailsDialogFragment;
import com.telvera.telvera.util.constants.PreferenceConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import telvera.sdk.TestReset;
import telvera.sdk.network.SdkServer;

/**
 * Robolectric provides the activities, the looper, dialogs and the Bluetooth and package-manager
 * shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** One reply that reads as the version and as the logged-in merchant. */
    private static final String REPLY = "{\"major\":0,\"minor\":0,\"build\":0,\"version\":\"0.0.0\",\"iteration\":10,"
            + "\"merchant_id\":\"6f1c3b52-0d8e-4b8a-9a57-3f1c2d4e5a6b\",\"merchant_code\":\"M100\",\"merchant_name\":\"Corner Shop\","
            + "\"operator_code\":\"OP1\",\"operator_name\":\"Ann\",\"menu_control\":[0,13],"
            + "\"currency\":{\"currency_id\":\"6f1c3b52-0d8e-4b8a-9a57-3f1c2d4e5a6c\",\"currency_symbol\":\"P\",\"currency_iso4217\":608,\"currency_decimals\":2},"
            + "\"transaction_types\":[{\"transaction_type_enum_id\":1,\"internal_type_enum_id\":0}],"
            + "\"platform_permission\":{\"support_mag\":true,\"support_chip\":true},"
            + "\"active\":true,\"capability\":{\"mag\":true,\"icc\":true}}";

    /**
     * One server per test instance; setUp binds it to the fixed port and tearDown shuts it down.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The HTTP status of every reply; a test sets 401 to make the session look expired.
     */
    private volatile int status = 200;
    /** The result of the next call, when a screen asks for something else than the login does. */
    private volatile String next;
    /** A card payment's server data, added to every reply while a payment runs. */
    private volatile String payment = "";
    /** The reply, changed where a test's merchant differs (its sale's fee, its instalments). */
    private volatile String reply = REPLY;
    /** The fee the server asks, when asked with the merchant's currency and the sale's amount. */
    private volatile String fee;
    /**
     * A copy-on-write list, because the server's dispatcher adds to it on its own threads while
     * the test reads it.
     */
    private final java.util.List<String> bodies = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Reset both here and in tearDown, so SDK state built by one test does not reach the next.
        TestReset.sdkSingletons();
        // Limits MockWebServer's java.util.logging output to warnings.
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body can be read only once, so it is kept both for the choice below and for
                // later assertions.
                String body = request.getBody().readUtf8();
                bodies.add(body);
                // The choice goes: next when set; else fee, but only when set and the body names
                // the merchant's currency id and 12.5; else reply with its closing brace moved
                // after payment. For example, a payment of ",\"tlv\":..." becomes extra fields of
                // the same JSON object.
                String result = next != null ? next : fee != null && body.contains("6f1c3b52-0d8e-4b8a-9a57-3f1c2d4e5a6c")
                        && body.contains("12.5") ? fee : reply.substring(0, reply.length() - 1) + payment + "}";
                // Cleared on every call, so a value set in next answers exactly one request.
                next = null;
                // Every reply sets the session cookie and the chosen HTTP status. Its body is
                // built by SdkServer.reply with 200 whatever that status is.
                return new MockResponse().setResponseCode(status).addHeader("Set-Cookie", "session=s3ss10n; Path=/")
                        .setBody(SdkServer.reply(200, result));
            }
        });
        // the app's server setting (prod_app_url) is this machine's port 8080
        server.start(InetAddress.getByName("127.0.0.1"), 8080);
    }

    @After
    public void tearDown() throws Exception {
        // Shutting down frees port 8080 for the next test's server.
        server.shutdown();
        TestReset.sdkSingletons();
    }

    /**
     * Gives up after 1500 rounds. Each round advances the main looper 100 ms of virtual time and
     * waits 20 ms of real time so background threads can post their results. The final assert
     * fails the test if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        int rounds = 1500; // about 20 ms of real time each
        while (!done.getAsBoolean() && rounds-- > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            new java.util.concurrent.CountDownLatch(1).await(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The main screen that the last login opened. */
    private ActivityController<MainActivity> mainScreen;

    /**
     * Logs in as M100/OP1 with PIN 1234. The MainActivity it opens is built from the started
     * intent and kept in mainScreen, so tests can drive its lifecycle.
     */
    private MainActivity login() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((EditText) splash.findViewById(R.id.merchant_id_et)).setText("M100");
        ((EditText) splash.findViewById(R.id.operator_code_et)).setText("OP1");
        ((EditText) splash.findViewById(R.id.pin_et)).setText("1234");
        splash.findViewById(R.id.login_btn).performClick();
        Intent[] next = new Intent[1];
        // Robolectric's getNextStartedActivity removes the intent it returns, so the first one
        // found is kept in the array and not asked for again.
        await(() -> next[0] != null || (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        mainScreen = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        // Runs the work the main screen posted while it was set up.
        shadowOf(Looper.getMainLooper()).idle();
        return mainScreen.get();
    }

    private static Fragment shown(MainActivity main) {
        // Commits pending fragment transactions first, so the lookup sees the fragment now shown.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void loginLeadsToTheHomeMenuWhoseItemsOpenTheirScreensUntilItLocks() throws Exception {
        // Lock timers left by earlier tests are noted, so only the one this login starts is
        // counted below.
        java.util.Set<Thread> earlier = lockTimers();
        MainActivity main = login();
        assertTrue(shown(main) instanceof VisionetHomeFragment);
        GridView grid = main.findViewById(R.id.grid);
        // the merchant's sale and settlement, then the seven entries every merchant has
        assertEquals(9, grid.getAdapter().getCount());
        assertTrue(Screen.texts(grid).contains(main.getString(R.string.title_operators)));

        // Position 7 is the operators entry, as the next assertion checks.
        grid.performItemClick(null, 7, 7);
        assertTrue(shown(main) instanceof OperatorsFragment);

        // the idle timer's broadcast locks the app behind the PIN
        main.sendBroadcast(new Intent("SHOWPIN"));
        // Delivers the broadcast, so the lock screen is started before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LockScreenActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // leaving the screen ends its idle timer
        java.util.Set<Thread> timers = lockTimers();
        // Only timer threads that were not running before this test's login remain.
        timers.removeAll(earlier);
        // Exactly one new timer, belonging to the main screen.
        assertEquals(1, timers.size());
        mainScreen.pause();
        Thread timer = timers.iterator().next();
        // After pausing, the timer thread must end within 2 seconds.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    private static java.util.Set<Thread> lockTimers() {
        // A copy of the running threads, so removeIf edits this set only; non-LockTimer threads
        // are dropped.
        java.util.Set<Thread> timers = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeIf(thread -> !(thread instanceof LockTimer));
        return timers;
    }

    @Test
    public void reconRowsComeBackFromAParcelAsTheyWent() {
        // Both parcelables go through a Parcel, as when they are passed between screens.
        Intent sent = new Intent()
                .putExtra("row", new ReconParcelableTransactionResponse(new telvera.sdk.models.transaction.TransactionResult(), true))
                .putExtra("sales", new SaleRecon(new java.math.BigDecimal("10.5"), 3, VisioNetTransactionType.SALE));
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent read = Intent.CREATOR.createFromParcel(parcel);
        // Without the test's class loader, the app's Parcelable classes could not be found when
        // the extras are read.
        read.setExtrasClassLoader(AppTest.class.getClassLoader());
        // The checked flag survives the trip, and so does the quantity below.
        assertTrue(((ReconParcelableTransactionResponse) read.getParcelableExtra("row")).isChecked());
        SaleRecon sales = read.getParcelableExtra("sales");
        assertEquals(3, sales.getQuantity());
    }

    private LockScreenActivity lockScreen() {
        // commit writes synchronously, so the lock screen created next reads the merchant,
        // operator, name and PIN.
        TelveRaApplication.get().getSecuredSharedPreferences().edit()
                .putString(PreferenceConstants.KEY_MERCHANT_CODE, "M100").putString(PreferenceConstants.KEY_OPERATOR_CODE, "OP1")
                .putString(PreferenceConstants.KEY_MERCHANT_NAME, "Corner Shop").putString(PreferenceConstants.KEY_PIN, "1234")
                .commit();
        return Robolectric.buildActivity(LockScreenActivity.class).setup().get();
    }

    @Test
    public void lockScreenUnlocksOnlyWithTheRightPin() throws Exception {
        // The lock screen shows the merchant name stored in lockScreen.
        LockScreenActivity lock = lockScreen();
        assertTrue(Screen.texts(lock.getWindow().getDecorView()).contains("Corner Shop"));
        ((EditText) lock.findViewById(R.id.login_pin_tv)).setText("9999");
        lock.findViewById(R.id.login_btn).performClick();
        // Three seconds of virtual time let the PIN check and its dialog complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A wrong PIN keeps the screen open and shows the PIN error dialog.
        assertFalse(lock.isFinishing());
        assertTrue(String.join(" ", Screen.dialog()).contains("PIN incorrect"));
        // Dismissed so the next attempt starts with no dialog showing.
        ShadowDialog.getLatestDialog().dismiss();

        ((EditText) lock.findViewById(R.id.login_pin_tv)).setText("1234");
        lock.findViewById(R.id.login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The stored PIN finishes the lock screen.
        assertTrue(lock.isFinishing());
    }

    @Test
    public void expiredSessionDuringLogoutReturnsToLogin() throws Exception {
        LockScreenActivity lock = lockScreen();
        // From now on every reply is 401, including the one to the logout call.
        status = 401;
        // The forget-id button asks for confirmation; the positive button confirms it.
        lock.findViewById(R.id.forget_id_btn).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent[] next = new Intent[1];
        await(() -> next[0] != null || (next[0] = shadowOf(lock).getNextStartedActivity()) != null);
        // The expired session leads back to the splash (login) screen and closes the lock screen.
        assertEquals(SplashActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    /** Opens the home grid's entry at the position with the server answering the reply, and reads the screen. */
    private String open(MainActivity main, int position, String reply, String expected) throws Exception {
        // Pops the last back-stack entry first, so each call starts from the same screen.
        main.getSupportFragmentManager().popBackStackImmediate();
        // Set before the click, so the opened screen's first call gets this reply; null leaves the
        // normal merchant reply.
        next = reply;
        GridView grid = main.findViewById(R.id.grid);
        grid.performItemClick(null, position, position);
        String[] texts = new String[1];
        // The shown fragment's texts are joined with "|" and reread each round until they include
        // the expected text. The last reading is returned.
        await(() -> (texts[0] = String.join("|", Screen.texts(shown(main).getView()))).contains(expected));
        return texts[0];
    }

    @Test
    public void screensBehindTheMenuShowWhatTheServerSays() throws Exception {
        MainActivity main = login();
        // Positions: 7 operators, 6 merchant details, 5 summary, 3 and 4 history pages, 8 server
        // address, 1 settlement, 2 a list with nothing to show. For example, at 5 the row "Sale",
        // 3, 37.5 must read "Sale: 3, 37.5".
        open(main, 7, "[{\"operator_code\":\"OP2\",\"operator_name\":\"Bob\"}]", "Bob (OP2)");
        open(main, 6, "{\"merchant_name\":\"Corner Shop Ltd\",\"industry\":\"Retail\"}", "Retail");
        open(main, 5, "[{\"transaction_description\":\"Sale\",\"count\":3,\"amount\":37.5}]", "Sale: 3, 37.5");
        open(main, 3, "{\"page\":1,\"data\":[{\"transaction_reference\":\"R-77\",\"amount\":12.5}]}", "R-77");
        open(main, 4, "{\"page\":1,\"data\":[{\"transaction_reference\":\"R-78\",\"amount\":2.5}]}", "R-78");
        // With the normal reply, this screen must show the server's host and port.
        open(main, 8, null, "127.0.0.1:8080");
        open(main, 1, "{\"datetime\":\"2026-12-16T10:00:00Z\",\"pending_settlements\":[{\"group_name\":\"Visa\",\"total_amount\":37.5,"
                + "\"total_count\":3,\"currency\":{\"currency_symbol\":\"P\",\"currency_decimals\":2}}]}", "3 transactions");
        // The normal reply carries no list for this screen, so it shows the empty-state text.
        open(main, 2, null, main.getString(R.string.nothing_to_show));
    }

    /** Pays 12.50 on the home menu's sale screen, and reads what that starts. */
    private static Intent payOnTheSaleScreen(MainActivity main) {
        ((GridView) main.findViewById(R.id.grid)).performItemClick(null, 0, 0);
        // The sale screen is the fragment that item 0 put in the container.
        View sale = shown(main).getView();
        ((EditText) sale.findViewById(R.id.amount_et)).setText("12.50");
        sale.findViewById(R.id.pay_btn).performClick();
        // Null when the pay button started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void saleScreenHandsTheAmountToThePayment() throws Exception {
        Intent payment = payOnTheSaleScreen(login());
        assertEquals(PaymentProgressActivity.class.getName(), payment.getComponent().getClassName());
        // The amount travels as a double extra and must equal 12.5 exactly.
        assertEquals(12.5, payment.getDoubleExtra("amount", 0), 0);
        assertEquals(VisioNetTransactionType.SALE.id, payment.getIntExtra("transactionType", 0));
    }

    @Test
    public void paymentAskedByAnotherAppWithoutAmountIsAnsweredWithAnError() {
        // An intent from another app with the action and a type but no amount.
        Intent request = new Intent("com.telvera.intent.action.TRANSACT").setType("text/plain");
        IntentPaymentsProgressActivity payment = Robolectric.buildActivity(IntentPaymentsProgressActivity.class, request).setup().get();
        // The activity finishes at once, with RESULT_CANCELED and an error reply whose reason is
        // INVALID_ARGUMENT.
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        TransactionError error = SpConnect.parseErrorTransaction(shadowOf(payment).getResultIntent());
        assertEquals("INVALID_ARGUMENT", error.transactionException().getReason());
    }

    @Test
    public void tappingAHistoryRowOpensItsDetails() throws Exception {
        MainActivity main = login();
        String id = "0b7c9e2a-5d41-4f3e-9a8b-2c6d1e0f7a93";
        // The history row carries a transaction_id, which the details screen must receive.
        open(main, 3, "{\"page\":1,\"data\":[{\"transaction_id\":\"" + id + "\",\"transaction_reference\":\"R-77\",\"amount\":12.5}]}", "R-77");
        ((android.widget.ListView) shown(main).getView().findViewById(R.id.screen_list)).performItemClick(null, 0, 0);
        // Commits the dialog transaction so findFragmentByTag sees it.
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment details = main.getSupportFragmentManager().findFragmentByTag("details");
        assertTrue(details instanceof ExtraDetailsDialogFragment);
        // The id is handed over as a string argument under "transactionId".
        assertEquals(id, details.getArguments().getString("transactionId"));
    }

    @Test
    public void merchantWithAccountInstalmentsPaysThroughTheInstalmentScreen() throws Exception {
        // Adds support_account_instalments inside platform_permission, so this merchant's sale
        // goes through the instalment screen.
        reply = REPLY.replace("\"support_chip\":true}", "\"support_chip\":true,\"support_account_instalments\":true}");
        Intent instalments = payOnTheSaleScreen(login());
        // The amount goes to the instalment screen rather than straight to the payment.
        assertEquals(InstalmentActivity.class.getName(), instalments.getComponent().getClassName());
        assertEquals(12.5, instalments.getDoubleExtra("amount", 0), 0);

        String id = "3d2e1f0a-9b8c-4d7e-8f6a-5b4c3d2e1f0a";
        // The instalment screen's first call gets one option with this id.
        next = "[{\"instalment_id\":\"" + id + "\",\"instalment_name\":\"03 months\"}]";
        InstalmentActivity screen = Robolectric.buildActivity(InstalmentActivity.class, instalments).setup().get();
        // Continue becomes enabled once the options have loaded.
        await(() -> screen.findViewById(R.id.continueBtn).isEnabled());
        screen.findViewById(R.id.continueBtn).performClick();
        Intent payment = shadowOf(screen).getNextStartedActivity();
        assertEquals(PaymentProgressActivity.class.getName(), payment.getComponent().getClassName());
        // The chosen option's id reaches the payment as instalmentUUID.
        assertEquals(id, payment.getStringExtra("instalmentUUID"));
    }

    @Test
    public void transactionDetailsDialogShowsTheServersDetails() throws Exception {
        MainActivity main = login();
        // Any id will do, because the normal reply answers whatever the dialog asks.
        ExtraDetailsDialogFragment details = ExtraDetailsDialogFragment.newInstance(java.util.UUID.randomUUID());
        details.show(main.getSupportFragmentManager(), "details");
        main.getSupportFragmentManager().executePendingTransactions();
        await(() -> {
            String texts = String.join("|", Screen.texts(details.getView()));
            // The label and its value must appear next to each other in the dialog's text order.
            return texts.contains("Operator name|Ann");
        });
    }

    @Test
    public void paymentRunsOnTheCardReaderUntilTheCardholderCancels() throws Exception {
        login();
        // The reader name set up here is the one picked in the sale below.
        telvera.sdk.devices.Bonded.devices("MPOS-1A2B");
        com.pax.mposapi.EmvManager.insert(null);
        com.pax.mposapi.KeyboardManager.press(27);
        PaymentProgressActivity payment = sale("MPOS-1A2B");
        // The run ends canceled, with the SDK's canceled message in the result intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        assertEquals(payment.getString(telvera.sdk.R.string.sp__canceled), shadowOf(payment).getResultIntent().getStringExtra("message"));
    }

    /** Whether a payment still holds the PAX terminal, which it lets go after it has answered. */
    private static boolean terminalHeld() {
        try {
            // isConnected is a private static method, so it is called by reflection with a null
            // receiver.
            java.lang.reflect.Method connected = com.pax.mposapi.BaseSystemManager.class.getDeclaredMethod("isConnected", android.content.Context.class);
            connected.setAccessible(true);
            return (Boolean) connected.invoke(null, TelveRaApplication.get());
        } catch (ReflectiveOperationException e) {
            // A missing method or a failed call fails the test rather than reading as "not held".
            throw new AssertionError(e);
        }
    }

    /** Picks the reader of the name in the payment's picker, once its scan has listed it and the last payment has let it go. */
    private static void pick(String reader) throws Exception {
        // Waits until the previous payment has released the terminal, so a new payment can connect
        // to it.
        await(() -> !terminalHeld());
        // the SDK hears of the release on the main thread just after it, and ends that payment there
        new java.util.concurrent.CountDownLatch(1).await(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView[] list = new android.widget.ListView[1];
        // Waits for an AlertDialog whose list shows the reader's name. The list seen is kept so
        // the click goes to that same list.
        await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && Screen.texts(list[0] = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).contains(reader));
        // The click position is the index of the name among the list's texts.
        int position = Screen.texts(list[0]).indexOf(reader);
        list[0].performItemClick(null, position, position);
    }

    /** The payment screen, asked for a sale of 12.50. */
    private static PaymentProgressActivity startSale() {
        // The same extras the sale screen passes: the amount as a double and the SALE type id.
        Intent sale = new Intent().putExtra("amount", 12.5).putExtra("transactionType", VisioNetTransactionType.SALE.id);
        return Robolectric.buildActivity(PaymentProgressActivity.class, sale).setup().get();
    }

    /** A sale of 12.50 on the reader picked, until the payment screen answers. */
    private PaymentProgressActivity sale(String reader) throws Exception {
        PaymentProgressActivity payment = startSale();
        pick(reader);
        // The screen finishes once it has set its result.
        await(payment::isFinishing);
        return payment;
    }

    /** A chip card on the PAX reader, approved by the server. */
    private void approvedChipCard() throws Exception {
        login();
        telvera.sdk.devices.Bonded.devices("MPOS-1A2B");
        // The hex card data the simulated reader returns when the card is read.
        com.pax.mposapi.EmvManager.insert("5A084761739001010119" + "57104761739001010119D251220112345678" + "4F07A0000000031010");
        // payment starts with a comma, so the dispatcher splices it into the reply object. Every
        // reply from now on carries the bin, tlv and transaction fields.
        payment = ",\"bin\":{\"bin\":\"476173\",\"card_brand\":\"Visa\"},\"tlv\":\"8A023030\","
                + "\"transaction\":{\"transaction_reference\":\"R-77\",\"transaction_datetime\":\"2026-12-16T10:00:00Z\",\"amount\":12.5,\"response_code\":1}";
    }

    @Test
    public void twoSalesInARowAreBothApproved() throws Exception {
        approvedChipCard();
        // The second sale can start only after the first has let go of the terminal, which pick
        // waits for.
        for (int sale = 0; sale < 2; sale++) {
            PaymentProgressActivity payment = sale("MPOS-1A2B");
            assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
            assertEquals(payment.getString(R.string.approved), ((android.widget.TextView) payment.findViewById(R.id.progress_text)).getText().toString());
        }
    }

    @Test
    public void paymentPaysOnTheReaderPickedAndClosingThePickerCancels() throws Exception {
        approvedChipCard();
        // Two readers are bonded, and the sale picks the second by name.
        telvera.sdk.devices.Bonded.devices("MPOS-1A2B", "MPOS-3C4D");
        assertEquals(Activity.RESULT_OK, shadowOf(sale("MPOS-3C4D")).getResultCode());
        // the server verified the reader picked: its serial number is its address's digits
        assertTrue(bodies.stream().anyMatch(body -> body.contains("001122334401")));
        // The first reader's serial number must be in none of the requests.
        assertFalse(bodies.stream().anyMatch(body -> body.contains("001122334400")));

        PaymentProgressActivity payment = startSale();
        // The picker is cancelled as soon as it shows, before any reader is picked.
        await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        // Closing the picker ends the payment the same way a cardholder cancel does.
        assertEquals(payment.getString(telvera.sdk.R.string.sp__canceled), shadowOf(payment).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void saleWithAFeeShowsTheFeeAndGoesOnWhenConfirmed() throws Exception {
        // fee_prompt is added to the merchant's transaction type, so the sale asks the server for
        // a fee.
        reply = REPLY.replace("\"internal_type_enum_id\":0}", "\"internal_type_enum_id\":0,\"fee_prompt\":true}");
        // Answered only to a request naming the merchant's currency id and the amount 12.5.
        fee = "1.75";
        approvedChipCard();
        PaymentProgressActivity payment = startSale();
        pick("MPOS-1A2B");
        // The fee appears with the currency symbol P from the reply.
        await(() -> String.join(" ", Screen.dialog()).contains("1.75 P"));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        await(payment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
    }

    @Test
    public void cardWithTwoApplicationsShowsTheChoiceAndPaysWithTheOnePicked() throws Exception {
        approvedChipCard();
        // Hex data for a card with two applications, named in the choice dialog below.
        String card = "5A085413330089010434" + "57105413330089010434D251220112345678"
                + "4F07A0000000041010" + "50104D415354455243415244204445424954" + "4F07A0000000043060" + "50074D41455354524F";
        PaymentProgressActivity screen = null;
        for (boolean pickTheSecond : new boolean[] {true, false}) {
            com.pax.mposapi.EmvManager.insert(card);
            // Cleared so the body checks see only this run's requests.
            bodies.clear();
            screen = startSale();
            pick("MPOS-1A2B");
            await(() -> Screen.dialog().containsAll(java.util.Arrays.asList("MASTERCARD DEBIT", "MAESTRO")));
            MaterialDialog choice = (MaterialDialog) ShadowDialog.getLatestDialog();
            if (pickTheSecond) {
                // Child 1 is the second application in the choice.
                choice.getRecyclerView().getChildAt(1).performClick();
            } else {
                // Cancelling the choice ends the sale with RESULT_CANCELED.
                choice.cancel();
            }
            await(screen::isFinishing);
            assertEquals(pickTheSecond ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
            // the authorisation carries the application picked, not the card's first
            assertEquals(pickTheSecond, bodies.stream().anyMatch(body -> body.contains("A0000000043060")));
            // The card's first application is never sent, whether the choice was made or
            // cancelled.
            assertFalse(bodies.stream().anyMatch(body -> body.contains("A0000000041010")));
        }
        // After the loop, screen is the cancelled run, so its result carries the canceled message.
        assertEquals(screen.getString(telvera.sdk.R.string.sp__canceled), shadowOf(screen).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void paymentAskedByAnotherAppIsAnsweredWithItsResult() throws Exception {
        approvedChipCard();
        // This call has no format flag, unlike the calls in SpConnectTest.
        Intent request = SpConnect.createTransactionIntent(com.telvera.intent.TransactionArgument.builder()
                .transactionType(com.telvera.intent.TransactionType.SALES).amount(new java.math.BigDecimal("12.50")).build());
        IntentPaymentsProgressActivity payment = Robolectric.buildActivity(IntentPaymentsProgressActivity.class, request).setup().get();
        pick("MPOS-1A2B");
        await(payment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        // The reference comes from the transaction fields that approvedChipCard splices into the
        // replies.
        assertEquals("R-77", SpConnect.parseSuccessTransaction(shadowOf(payment).getResultIntent()).reference());
    }

    @Test
    public void terminalPickerListsTheReadersAScanFinds() throws Exception {
        MainActivity main = login();
        // Two bonded devices, of which the picker must list only WPC1A2B.
        telvera.sdk.devices.Bonded.devices("WPC1A2B", "Headset");
        new com.telvera.telvera.fragment.dialog.TerminalDialogFragment().show(main.getSupportFragmentManager(), "terminals");
        main.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView list = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Headset is left out, so the list has one entry.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("WPC1A2B", list.getAdapter().getItem(0));
    }

    @Test
    public void logoutFromTheMenuReturnsToLogin() throws Exception {
        MainActivity main = login();
        shadowOf(main).clickMenuItem(R.id.logout);
        // Set before confirming, so the logout call itself is answered with "true".
        next = "true";
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // This local array hides the next field for the rest of the method.
        Intent[] next = new Intent[1];
        await(() -> next[0] != null || (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(SplashActivity.class.getName(), next[0].getComponent().getClassName());
        // After logout the application no longer holds a merchant component.
        assertTrue(TelveRaApplication.merchantComponent(main) == null);
    }
}
