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
import telvera.sdk.models.version.Version;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    private static final String MERCHANT = "{\"merchant_id\":\"6f1c3b52-0d8e-4b8a-9a57-3f1c2d4e5a6b\","
            + "\"merchant_code\":\"M100\",\"merchant_name\":\"Corner Shop\",\"operator_code\":\"OP1\"}";

    private SdkServer sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkServer();
    }

    @After
    public void tearDown() throws Exception {
        sdk.shutdown();
    }

    private void login() throws Exception {
        sdk.enqueueVersion();
        SdkServer.Result<Version> version = new SdkServer.Result<>();
        sdk.manager().getVersion(version.as(GetVersionCallback.class));
        assertNull(version.await().error);
        sdk.enqueue(MERCHANT);
        SdkServer.Result<VerifiedMerchantInfo> merchant = new SdkServer.Result<>();
        sdk.manager().verifyMerchant("M100", "OP1", "1234", merchant.as(VerifyMerchantCallback.class));
        assertEquals("Corner Shop", merchant.await().data.getMerchantName());
    }

    @Test
    public void loginStoresTheMerchantAndLogoutClearsIt() throws Exception {
        login();
        assertEquals("M100", sdk.manager().getCachedMerchant().getMerchantCode());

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
        assertTrue(merchant.await().error instanceof SpSessionException);
        assertEquals(0, sdk.server.getRequestCount());
    }

    @Test
    public void operatorsListIsReadFromTheReply() throws Exception {
        login();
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
        sdk.server.enqueue(new MockResponse().setResponseCode(401));
        SdkServer.Result<List<Operator>> operators = new SdkServer.Result<>();
        sdk.manager().getOperators(operators.as(GetOperatorCallback.class));
        assertTrue(operators.await().error instanceof SpSessionException);
        assertNull(NetworkModule.getInstance(sdk.context).getSession());
    }

    @Test
    public void invalidStatusIsReportedWithItsValue() throws Exception {
        login();
        sdk.server.enqueue(new MockResponse().setBody(SdkServer.reply(500, "null")));
        SdkServer.Result<List<Operator>> operators = new SdkServer.Result<>();
        sdk.manager().getOperators(operators.as(GetOperatorCallback.class));
        assertEquals("status 500", operators.await().error.getMessage());
        assertNotNull(NetworkModule.getInstance(sdk.context).getSession());
    }

    @Test
    public void receiptBecomesParsedPrintingDefinitions() throws Exception {
        login();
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
        Bitmap signature = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        sdk.manager().uploadSignature(UUID.randomUUID(), signature, upload.as(UploadSignatureCallback.class));
        assertTrue(upload.await().data);
        assertTrue(sdk.server.takeRequest().getBody().size() > 0);
    }

    @Test
    public void cachedCurrenciesAreServedWithoutAnotherRequest() throws Exception {
        login();
        sdk.enqueue("[{\"currency_id\":\"6f1c3b52-0d8e-4b8a-9a57-3f1c2d4e5a6c\",\"currency_iso4217\":608}]");
        SdkServer.Result<List<Currency>> first = new SdkServer.Result<>();
        sdk.manager().getAvailableCurrencies(first.as(GetAvailableCurrenciesCallback.class));
        assertEquals(1, first.await().data.size());
        int requests = sdk.server.getRequestCount();
        SdkServer.Result<List<Currency>> second = new SdkServer.Result<>();
        sdk.manager().getAvailableCurrencies(second.as(GetAvailableCurrenciesCallback.class));
        assertEquals(1, second.await().data.size());
        assertEquals(requests, sdk.server.getRequestCount());
    }

    @Test
    public void newerServerVersionRefusesTheSdk() throws Exception {
        sdk.enqueue("{\"major\":999,\"minor\":0,\"build\":0,\"version\":\"999.0.0\",\"iteration\":10}");
        SdkServer.Result<Version> version = new SdkServer.Result<>();
        sdk.manager().getVersion(version.as(GetVersionCallback.class));
        assertEquals(SpVersionException.Reason.UPGRADE_MANDATORY, ((SpVersionException) version.await().error).getReason());
    }

    @Test
    public void unreadableReplyIsRetriedButUnreachableServerIsNot() throws Exception {
        login();
        sdk.server.enqueue(new MockResponse().setBody("not json"));
        sdk.enqueue("[{\"operator_code\":\"OP1\"}]");
        SdkServer.Result<List<Operator>> operators = new SdkServer.Result<>();
        sdk.manager().getOperators(operators.as(GetOperatorCallback.class));
        assertEquals(1, operators.await().data.size());

        int requests = sdk.server.getRequestCount();
        sdk.server.shutdown();
        SdkServer.Result<Boolean> upload = new SdkServer.Result<>();
        sdk.manager().uploadSignature(UUID.randomUUID(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                upload.as(UploadSignatureCallback.class));
        assertTrue(upload.await().error instanceof SpNetworkException);
        assertEquals(requests, sdk.server.getRequestCount());
    }
}
