/*
 * Tests the SDK's ServiceManager against a MockWebServer held by SdkServer. Most tests queue the
 * server's replies, make a call with a callback from SdkServer.Result.as, and then check the data
 * or error that await() returns. The tests that need a verified merchant start with login, which
 * must pass the version check before verifyMerchant. Other tests check the session after an error
 * reply, the cached merchant and currencies, retries, request bodies, overlapping lookups,
 * SpJobManager listeners, and that reading the log leaves no file descriptor open. The default
 * queue serves replies in the order they were queued, so each test queues its replies in the order
 * it makes its requests.
 */
package telvera.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;

import java.util.List;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import telvera.sdk.ServiceManager;
import telvera.sdk.models.advert.GetAdvertCallback;
import telvera.sdk.models.billing.GetBillingOrganisationCallback;
import telvera.sdk.models.device.GetDevicesCallback;
import telvera.sdk.models.device.SendLogCallback;
import telvera.sdk.models.history.GetHistoryCallback;
import telvera.sdk.models.institutions.GetAcquiringInstitutionCallback;
import telvera.sdk.models.merchant.CaptureLeadCallback;
import telvera.sdk.models.merchant.GetMerchantInfoCallback;
import telvera.sdk.models.merchant.Lead;
import telvera.sdk.models.operator.AddOperatorCallback;
import telvera.sdk.models.operator.ChangePinCallback;
import telvera.sdk.models.operator.ForgotPinCallback;
import telvera.sdk.models.operator.UpdateOperatorCallback;
import telvera.sdk.models.provider.GetProviderExtraDataCallback;
import telvera.sdk.models.provider.ProviderPostProcessingCallback;
import telvera.sdk.models.settlement.GetPendingSettlementSummaryCallback;
import telvera.sdk.models.settlement.SubmitSettlementCallback;
import telvera.sdk.models.statistics.GetStatisticsCallback;
import telvera.sdk.models.transaction.CalculateFeeCallback;
import telvera.sdk.models.transaction.GetInstalmentsCallback;
import telvera.sdk.models.transaction.GetTransactionCallback;
import telvera.sdk.models.transaction.GetTransactionDetailCallback;
import telvera.sdk.models.transaction.GetTransactionPostProcessingCallback;
import telvera.sdk.models.transaction.OnlineVoidCallback;
import telvera.sdk.models.transaction.SendNotificationCallback;
import telvera.sdk.models.transaction.UploadImageCallback;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import telvera.sdk.TelveRa;
import telvera.sdk.error.SpNetworkException;
import telvera.sdk.error.SpVersionException;
import telvera.sdk.models.currency.Currency;
import telvera.sdk.models.currency.GetAvailableCurrenciesCallback;
import telvera.sdk.models.printing.AbstractPrintingDefinition;
import telvera.sdk.models.printing.TextPrintingDefinition;
import telvera.sdk.models.receipt.GetReceiptCallback;
import telvera.sdk.models.transaction.UploadSignatureCallback;

import telvera.sdk.error.SpSessionException;
import telvera.sdk.models.merchant.VerifiedMerchantInfo;
import telvera.sdk.models.merchant.VerifyMerchantCallback;
import telvera.sdk.models.operator.GetOperatorCallback;
import telvera.sdk.models.operator.LogoutCallback;
import telvera.sdk.models.version.GetVersionCallback;
import telvera.sdk.models.operator.Operator;
import telvera.sdk.models.transaction.TransactionResult;
import telvera.sdk.network.jobs.GetTransactionJob;
import telvera.sdk.network.jobs.SpJobManager;
import telvera.sdk.log.SpLogger;
import com.telvera.sdk.core.error.SpException;
import telvera.sdk.models.version.Version;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    /**
     * The verifyMerchant reply used by login, which checks merchant_name; merchant_code M100 is
     * checked after login. lastTransactionOfAMerchantTheServerGaveNoOperatorCode drops the
     * operator code by replacing the exact text "operator_code":"OP1", with its comma. If that
     * field is reworded or reordered, the replace matches nothing.
     */
    private static final String MERCHANT = "{\"merchant_id\":\"6f1c3b52-0d8e-4b8a-9a57-3f1c2d4e5a6b\","
            + "\"merchant_code\":\"M100\",\"merchant_name\":\"Corner Shop\",\"operator_code\":\"OP1\","
            + "\"transaction_types\":[{\"transaction_type_enum_id\":1}],\"currency\":{\"currency_id\":\"6f1c3b52-0d8e-4b8a-9a57-3f1c2d4e5a6c\",\"currency_decimals\":2}}";

    private SdkServer sdk;

    @Before
    public void setUp() throws Exception {
        // A new SdkServer for each test. loginNeedsTheVersionCheckFirst relies on this when it
        // expects a request count of zero.
        sdk = new SdkServer();
    }

    @After
    public void tearDown() throws Exception {
        sdk.shutdown();
    }

    private void login() throws Exception {
        login(MERCHANT);
    }

    /**
     * Runs getVersion and then verifyMerchant, in that order, because verifyMerchant without a
     * prior version check fails with SpSessionException. Each step is asserted, so a bad login
     * fails here rather than in the caller's later assertions.
     */
    private void login(String merchantReply) throws Exception {
        sdk.enqueueVersion();
        SdkServer.Result<Version> version = new SdkServer.Result<>();
        sdk.manager().getVersion(version.as(GetVersionCallback.class));
        assertNull(version.await().error);
        // The merchant reply is queued only after the version call has returned, so the version
        // request cannot take it.
        sdk.enqueue(merchantReply);
        SdkServer.Result<VerifiedMerchantInfo> merchant = new SdkServer.Result<>();
        sdk.manager().verifyMerchant("M100", "OP1", "1234", merchant.as(VerifyMerchantCallback.class));
        assertEquals("Corner Shop", merchant.await().data.getMerchantName());
    }

    @Test
    public void loginStoresTheMerchantAndLogoutClearsIt() throws Exception {
        login();
        assertEquals("M100", sdk.manager().getCachedMerchant().getMerchantCode());

        // After this logout reply, getCachedMerchant must give null, so logout drops the merchant
        // that verifyMerchant kept.
        sdk.enqueue("true");
        SdkServer.Result<Boolean> logout = new SdkServer.Result<>();
        sdk.manager().logout(logout.as(LogoutCallback.class));
        assertTrue(logout.await().data);
        assertNull(sdk.manager().getCachedMerchant());
    }

    @Test
    public void loginNeedsTheVersionCheckFirst() throws Exception {
        SdkServer.Result<VerifiedMerchantInfo> merchant = new SdkServer.Result<>();
        sdk.manager().verifyMerchant("M100", "OP1", "1234", merchant.as(VerifyMerchantCallback.class));
        // No version check was made, so the error is a session error. A request count of 0 shows
        // the check happens before anything is sent.
        assertTrue(merchant.await().error instanceof SpSessionException);
        assertEquals(0, sdk.server.getRequestCount());
    }

    @Test
    public void operatorsListIsReadFromTheReply() throws Exception {
        login();
        // Bob is the second array entry and is read at index 1, which checks that the list keeps
        // the JSON order.
        sdk.enqueue("[{\"operator_code\":\"OP1\",\"operator_name\":\"Ann\"},{\"operator_code\":\"OP2\",\"operator_name\":\"Bob\"}]");
        SdkServer.Result<List<Operator>> operators = new SdkServer.Result<>();
        sdk.manager().getOperators(operators.as(GetOperatorCallback.class));
        List<Operator> list = operators.await().data;
        assertEquals(2, list.size());
        assertEquals("Bob", list.get(1).getOperatorName());
    }

    @Test
    public void unauthorisedReplyEndsTheSession() throws Exception {
        login();
        // A bare 401 is queued straight on the server, not through sdk.enqueue. The SDK turns it
        // into SpSessionException and NetworkModule's session becomes null, unlike the status-500
        // case below, where the session is kept.
        sdk.server.enqueue(new MockResponse().setResponseCode(401));
        SdkServer.Result<List<Operator>> operators = new SdkServer.Result<>();
        sdk.manager().getOperators(operators.as(GetOperatorCallback.class));
        assertTrue(operators.await().error instanceof SpSessionException);
        assertNull(NetworkModule.getInstance(sdk.context).getSession());
    }

    @Test
    public void invalidStatusIsReportedWithItsValue() throws Exception {
        login();
        // The 500 sits inside the body built by SdkServer.reply while the HTTP code stays at
        // MockResponse's default of 200. The error message carries that value as "status 500", and
        // the session survives.
        sdk.server.enqueue(new MockResponse().setBody(SdkServer.reply(500, "null")));
        SdkServer.Result<List<Operator>> operators = new SdkServer.Result<>();
        sdk.manager().getOperators(operators.as(GetOperatorCallback.class));
        assertEquals("status 500", operators.await().error.getMessage());
        assertNotNull(NetworkModule.getInstance(sdk.context).getSession());
    }

    @Test
    public void receiptBecomesParsedPrintingDefinitions() throws Exception {
        login();
        // The Java escape becomes a backslash-n escape in the JSON string, so the parsed receipt
        // holds a real newline and splits into two definitions. The second line, prefixed 1C2B, is
        // expected to be bold with font size 2 and to have the text after the pipe as its data.
        sdk.enqueue("\"1L|Corner Shop\\n1C2B|Total 10.00\"");
        SdkServer.Result<List<AbstractPrintingDefinition>> receipt = new SdkServer.Result<>();
        sdk.manager().getReceipt(UUID.randomUUID(), TelveRa.ReceiptFormat.CUSTOMER, null, receipt.as(GetReceiptCallback.class));
        List<AbstractPrintingDefinition> lines = receipt.await().data;
        assertEquals(2, lines.size());
        TextPrintingDefinition total = (TextPrintingDefinition) lines.get(1);
        assertEquals("Total 10.00", total.getData());
        assertTrue(total.isBold());
        assertEquals(2, total.getFontSize());
    }

    @Test
    public void uploadedSignatureIsAcknowledged() throws Exception {
        login();
        sdk.enqueue("true");
        SdkServer.Result<Boolean> upload = new SdkServer.Result<>();
        // An 8 by 8 ARGB bitmap is enough to give the upload a non-empty body.
        Bitmap signature = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        sdk.manager().uploadSignature(UUID.randomUUID(), signature, upload.as(UploadSignatureCallback.class));
        assertTrue(upload.await().data);
        assertTrue(sdk.server.takeRequest().getBody().size() > 0);
    }

    @Test
    public void cachedCurrenciesAreServedWithoutAnotherRequest() throws Exception {
        login();
        // Only one currency reply is queued for the two calls below.
        sdk.enqueue("[{\"currency_id\":\"6f1c3b52-0d8e-4b8a-9a57-3f1c2d4e5a6c\",\"currency_iso4217\":608}]");
        SdkServer.Result<List<Currency>> first = new SdkServer.Result<>();
        sdk.manager().getAvailableCurrencies(first.as(GetAvailableCurrenciesCallback.class));
        assertEquals(1, first.await().data.size());
        // The count is taken after the first call, so the second call must add no request for the
        // final assertion to hold.
        int requests = sdk.server.getRequestCount();
        SdkServer.Result<List<Currency>> second = new SdkServer.Result<>();
        sdk.manager().getAvailableCurrencies(second.as(GetAvailableCurrenciesCallback.class));
        assertEquals(1, second.await().data.size());
        assertEquals(requests, sdk.server.getRequestCount());
    }

    @Test
    public void newerServerVersionRefusesTheSdk() throws Exception {
        // No login here. The version check alone, with major 999, must give SpVersionException
        // with reason UPGRADE_MANDATORY. The cast turns any other error type into a
        // ClassCastException rather than an assertion failure.
        sdk.enqueue("{\"major\":999,\"minor\":0,\"build\":0,\"version\":\"999.0.0\",\"iteration\":10}");
        SdkServer.Result<Version> version = new SdkServer.Result<>();
        sdk.manager().getVersion(version.as(GetVersionCallback.class));
        assertEquals(SpVersionException.Reason.UPGRADE_MANDATORY, ((SpVersionException) version.await().error).getReason());
    }

    @Test
    public void unreadableReplyIsRetriedButUnreachableServerIsNot() throws Exception {
        login();
        // This first reply is not JSON and carries no envelope. getOperators still yields the one
        // operator from the second queued reply, which the retry after the unreadable reply
        // consumes.
        sdk.server.enqueue(new MockResponse().setBody("not json"));
        sdk.enqueue("[{\"operator_code\":\"OP1\"}]");
        SdkServer.Result<List<Operator>> operators = new SdkServer.Result<>();
        sdk.manager().getOperators(operators.as(GetOperatorCallback.class));
        assertEquals(1, operators.await().data.size());

        int requests = sdk.server.getRequestCount();
        // With the server shut down, the upload must fail with SpNetworkException. The request
        // count read before shutdown is compared afterwards.
        sdk.server.shutdown();
        SdkServer.Result<Boolean> upload = new SdkServer.Result<>();
        sdk.manager().uploadSignature(UUID.randomUUID(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                upload.as(UploadSignatureCallback.class));
        assertTrue(upload.await().error instanceof SpNetworkException);
        assertEquals(requests, sdk.server.getRequestCount());
    }

    /** Makes one call with the server answering the reply, and returns what the callback got. */
    private <C> SdkServer.Result<Object> call(String reply, Class<C> callbackType, java.util.function.Consumer<C> invoke)
            throws Exception {
        // The reply is queued before the call, so it is waiting when the request arrives. Because
        // call returns what await gives, the calls listed in everyJobFamilyReadsItsReply run one
        // at a time in argument order, and each takes the next queued reply. Result<Object> lets
        // results of different callback types share one list.
        sdk.enqueue(reply);
        SdkServer.Result<Object> result = new SdkServer.Result<>();
        invoke.accept(result.as(callbackType));
        return result.await();
    }

    @Test
    public void everyJobFamilyReadsItsReply() throws Exception {
        login();
        UUID id = UUID.randomUUID();
        Date now = new Date();
        ServiceManager m = sdk.manager();
        // One transaction JSON serves as the reply to both getTransaction lookups and to the
        // online void. It is also wrapped as the single record in the history replies for page 1.
        String transaction = "{\"transaction_reference\":\"R-1\",\"amount\":12.5}";
        String history = "{\"page\":1,\"data\":[" + transaction + "]}";
        // Java evaluates these arguments left to right, so "call i" in a failure message is the
        // i-th entry counting from 0. For example, call 14 is getTransaction by UUID and call 15
        // is getTransaction by reference R-1. Replies are minimal, often {} or [{}], so each entry
        // only checks that its job parses its reply into non-null data without an error.
        List<SdkServer.Result<Object>> results = Arrays.asList(
                call("true", SendLogCallback.class, m::sendLog),
                call("[{\"serial_number\":\"WPC1A2B\"}]", GetDevicesCallback.class, m::getDevices),
                call("true", ForgotPinCallback.class, c -> m.forgotPin("M100", "OP1", c)),
                call("true", AddOperatorCallback.class, c -> m.addOperator(
                        new Operator.Builder().setOperatorName("Bob").setOperatorCode("OP2").build(), c)),
                call("true", UpdateOperatorCallback.class, c -> m.updateOperators(
                        new Operator.Builder().setOperatorName("Bob").setOperatorCode("OP2").build(), c)),
                call("true", ChangePinCallback.class, c -> m.changeOperatorPin("1234", "5678", c)),
                call("{\"merchant_name\":\"Corner Shop\"}", GetMerchantInfoCallback.class, m::getMerchantInfo),
                call("true", CaptureLeadCallback.class, c -> m.captureLead(new Lead.Builder().build(), c)),
                call("{}", GetAdvertCallback.class, c -> m.getAdvert(TelveRa.BannerSize.STANDARD_BANNER, c)),
                call("[{}]", GetAcquiringInstitutionCallback.class, m::getAcquiringInstitutions),
                call("[{}]", GetBillingOrganisationCallback.class, m::getBillingOrganisations),
                call("[{\"instalment_name\":\"03 months\"}]", GetInstalmentsCallback.class, m::getInstalments),
                call("1.50", CalculateFeeCallback.class, c -> m.calculateFee(1, new BigDecimal("10.00"), c)),
                call("{}", GetProviderExtraDataCallback.class, c -> m.getProviderExtraData("provider", null, c)),
                call(transaction, GetTransactionCallback.class, c -> m.getTransaction(id, c)),
                call(transaction, GetTransactionCallback.class, c -> m.getTransaction("R-1", c)),
                call("{\"operator_name\":\"Ann\"}", GetTransactionDetailCallback.class, c -> m.getTransactionDetail(id, c)),
                call(history, GetHistoryCallback.class, c -> m.getHistory(1, false, c)),
                call(history, GetHistoryCallback.class, c -> m.getHistoryWithRecord(1, c)),
                call(history, GetHistoryCallback.class, c -> m.getHistoryWithinInterval(now, now, c)),
                call(history, GetHistoryCallback.class, c -> m.searchHistory(1, new TelveRa.SearchHistoryParam.Builder().build(), c)),
                call("[]", GetStatisticsCallback.class, c -> m.getStatistics(now, now, false, c)),
                call("\"1L|Journal\"", GetReceiptCallback.class, c -> m.getHistoryReceipt(now, now, c)),
                call("true", SendNotificationCallback.class, c -> m.sendNotification(id, "ann@example.com", "email", null, c)),
                call("true", SendNotificationCallback.class, c -> m.sendHistory("ann@example.com", now, now, c)),
                call("true", UploadImageCallback.class, c -> m.uploadImage(id, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), c)),
                call("{\"pending_settlements\":[]}", GetPendingSettlementSummaryCallback.class, m::getPendingSettlementSummary),
                call("true", SubmitSettlementCallback.class, m::submitSettlement),
                call("{}", ProviderPostProcessingCallback.class, c -> m.startProviderPostProcessing(id, "provider", null, c)),
                call("{}", GetTransactionPostProcessingCallback.class, c -> m.getTransactionPostProcessingDetail(id, c)),
                call(transaction, OnlineVoidCallback.class, c -> m.submitOnlineVoid(id, c)));
        // All results are checked after all calls, with the index as the message, so an error and
        // null data both fail and name the call.
        for (int i = 0; i < results.size(); i++) {
            assertNull("call " + i, results.get(i).error);
            assertNotNull("call " + i, results.get(i).data);
        }
    }

    @Test
    public void addedOperatorSendsItsWeeklyStatementDayInTheServersNumbering() throws Exception {
        login();
        // The requests already recorded by login. takeRequest hands them out oldest first, so the
        // loop below skips them to reach the addOperator body.
        int earlier = sdk.server.getRequestCount();
        // the builder's default day, Monday, is Calendar's 2 and the server's 1
        Operator operator = new Operator.Builder().setOperatorName("Bob").setOperatorCode("OP2").build();
        assertEquals(java.util.Calendar.MONDAY, operator.getAutoStatementWeeklyDow());
        assertTrue((Boolean) call("true", AddOperatorCallback.class, c -> sdk.manager().addOperator(operator, c)).data);
        for (int i = 0; i < earlier; i++) {
            sdk.server.takeRequest();
        }
        // The body is URL-decoded before the text search, so the JSON field is matched in its
        // decoded form.
        String body = java.net.URLDecoder.decode(sdk.server.takeRequest().getBody().readUtf8(), "UTF-8");
        // The whole body is the failure message, so a mismatch shows what was actually sent.
        assertTrue(body, body.contains("\"auto_statement_weekly_dow\":1"));
    }

    @Test
    public void lookupsQueuedTogetherEachGetTheirOwnReply() throws Exception {
        login();
        // For the rest of this test, this dispatcher replaces the reply queue and answers by
        // request content. Each caller's result therefore shows whether it got the reply to its
        // own request, whatever order the replies finish in.
        sdk.server.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) throws InterruptedException {
                String body = request.getBody().readUtf8();
                // Only the R-1 lookup and the 12.34 fee are delayed, so the second call of each
                // pair is sent while the first is still waiting for its reply.
                if (body.contains("R-1") || body.contains("12.34")) {
                    Thread.sleep(500); // the first lookup still runs when the second is queued
                }
                // R-1 and R-2 each get their own reference, and 12.34 gets 1.00. Any other body,
                // including the 56.78 fee, gets 2.00.
                String result = body.contains("R-1") ? "{\"transaction_reference\":\"R-1\"}"
                        : body.contains("R-2") ? "{\"transaction_reference\":\"R-2\"}"
                        : body.contains("12.34") ? "1.00" : "2.00";
                return new MockResponse().setBody(SdkServer.reply(200, result));
            }
        });
        ServiceManager m = sdk.manager();
        SdkServer.Result<Object> first = new SdkServer.Result<>();
        SdkServer.Result<Object> second = new SdkServer.Result<>();
        // Both lookups are started before either await, so the two jobs are queued together.
        m.getTransaction("R-1", first.as(GetTransactionCallback.class));
        m.getTransaction("R-2", second.as(GetTransactionCallback.class));
        assertEquals("R-1", ((TransactionResult) first.await().data).getTransactionReference());
        assertEquals("R-2", ((TransactionResult) second.await().data).getTransactionReference());

        SdkServer.Result<Object> fee = new SdkServer.Result<>();
        SdkServer.Result<Object> otherFee = new SdkServer.Result<>();
        m.calculateFee(1, new BigDecimal("12.34"), fee.as(CalculateFeeCallback.class));
        m.calculateFee(1, new BigDecimal("56.78"), otherFee.as(CalculateFeeCallback.class));
        // BigDecimal.equals also compares scale, so the reply 1.00 must be read as 1.00, not as 1
        // or 1.0.
        assertEquals(new BigDecimal("1.00"), fee.await().data);
        assertEquals(new BigDecimal("2.00"), otherFee.await().data);
    }

    @Test
    public void resultThatComesBeforeItsCallerSubscribesStillReachesIt() throws Exception {
        // No server is used. The test drives SpJobManager's listener and result calls directly.
        SpJobManager jobs = SpJobManager.getInstance(sdk.context);
        GetTransactionJob done = new GetTransactionJob("R-1");
        // The listener is taken before onSuccess but subscribed by test() only afterwards, so the
        // Single must keep the value delivered in between.
        io.reactivex.Single<TransactionResult> success = jobs.getListener(done);
        TransactionResult found = new TransactionResult();
        jobs.onSuccess(done, found);
        success.test().assertValue(found);

        GetTransactionJob failed = new GetTransactionJob("R-2");
        io.reactivex.Single<TransactionResult> failure = jobs.getListener(failed);
        SpException error = new SpException("declined");
        // Same order for the failure path. assertError then checks for this very exception
        // instance.
        jobs.onError(failed, error);
        failure.test().assertError(error);
    }

    @Test
    public void lastTransactionOfAMerchantTheServerGaveNoOperatorCode() throws Exception {
        // Removing the field together with its trailing comma keeps the merchant JSON valid.
        String noOperatorCode = MERCHANT.replace("\"operator_code\":\"OP1\",", "");
        login(noOperatorCode);
        assertNull(sdk.manager().getCachedMerchant().getOperatorCode());
        // With no operator code, getLastTransactionDetails gives null after the first login and
        // again after the second.
        assertNull(sdk.manager().getLastTransactionDetails());
        // the next login's merchant is compared with the one kept from the first
        login(noOperatorCode);
        assertNull(sdk.manager().getLastTransactionDetails());
    }

    @Test
    public void readingTheLogLeavesTheLogFileClosed() throws Exception {
        // Writes a known line so that getLog's text can be checked for it.
        SpLogger.d("a line to read back");
        // The path is made canonical because the links in /proc/self/fd point at resolved real
        // paths, and equals compares paths exactly.
        java.nio.file.Path log = SpLogger.getCurrentLogFile().getCanonicalFile().toPath();
        long open = openDescriptors(log);
        // Three reads, so a read that left one descriptor open each time would raise the count by
        // 3.
        for (int i = 0; i < 3; i++) {
            assertTrue(sdk.manager().getLog().toString().contains("a line to read back"));
        }
        assertEquals(open, openDescriptors(log));
    }

    /**
     * Counts this process's descriptors open on the file. Needs Linux's /proc/self/fd, where each
     * entry is a symbolic link to the open file's path; on other systems listFiles gives null.
     */
    private static long openDescriptors(java.nio.file.Path file) {
        long count = 0;
        for (java.io.File fd : new java.io.File("/proc/self/fd").listFiles()) {
            try {
                // A descriptor closed between the listing and the link read throws IOException,
                // which the catch below counts as 0.
                count += java.nio.file.Files.readSymbolicLink(fd.toPath()).equals(file) ? 1 : 0;
            } catch (java.io.IOException closedMeanwhile) {
                // not open any more
            }
        }
        return count;
    }
}
