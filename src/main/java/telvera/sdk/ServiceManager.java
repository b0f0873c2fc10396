/*
 * Defines the SDK's entry point as an abstract set of operations for operators, merchants,
 * currencies, transactions, device scanning and printing, most of which deliver results through a
 * callback object instead of a return value. Static init sets up logging and the network layer
 * from a ServiceManagerConfig and drops any cached instance. Static get then lazily builds a
 * ServiceManagerImpl from the application context and returns that same instance until init runs
 * again. A few members, such as getCachedMerchant and getLastTransactionDetails, answer
 * synchronously.
 */
package telvera.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import telvera.sdk.interfaces.PrintingCallback;
import telvera.sdk.interfaces.TransactionCallback;
import telvera.sdk.log.SpLogger;
import telvera.sdk.models.advert.GetAdvertCallback;
import telvera.sdk.models.billing.GetBillingOrganisationCallback;
import telvera.sdk.models.currency.Currency;
import telvera.sdk.models.currency.GetAvailableCurrenciesCallback;
import telvera.sdk.models.device.GetDevicesCallback;
import telvera.sdk.models.device.SendLogCallback;
import telvera.sdk.models.history.GetHistoryCallback;
import telvera.sdk.models.institutions.GetAcquiringInstitutionCallback;
import telvera.sdk.models.loyalty.Redeemable;
import telvera.sdk.models.merchant.CaptureLeadCallback;
import telvera.sdk.models.merchant.GetMerchantInfoCallback;
import telvera.sdk.models.merchant.Lead;
import telvera.sdk.models.merchant.VerifiedMerchantInfo;
import telvera.sdk.models.merchant.VerifyMerchantCallback;
import telvera.sdk.models.operator.AddOperatorCallback;
import telvera.sdk.models.operator.ChangePinCallback;
import telvera.sdk.models.operator.ForgotPinCallback;
import telvera.sdk.models.operator.GetOperatorCallback;
import telvera.sdk.models.operator.LogoutCallback;
import telvera.sdk.models.operator.Operator;
import telvera.sdk.models.operator.UpdateOperatorCallback;
import telvera.sdk.models.provider.GetProviderExtraDataCallback;
import telvera.sdk.models.provider.ProviderPostProcessingCallback;
import telvera.sdk.models.receipt.GetReceiptCallback;
import telvera.sdk.models.settlement.GetPendingSettlementSummaryCallback;
import telvera.sdk.models.settlement.SubmitSettlementCallback;
import telvera.sdk.models.statistics.GetStatisticsCallback;
import telvera.sdk.models.transaction.CalculateFeeCallback;
import telvera.sdk.models.transaction.GetInstalmentsCallback;
import telvera.sdk.models.transaction.GetSignatureCallback;
import telvera.sdk.models.transaction.GetTransactionCallback;
import telvera.sdk.models.transaction.GetTransactionDetailCallback;
import telvera.sdk.models.transaction.GetTransactionPostProcessingCallback;
import telvera.sdk.models.transaction.OnlineVoidCallback;
import telvera.sdk.models.transaction.SendNotificationCallback;
import telvera.sdk.models.transaction.Transaction;
import telvera.sdk.models.transaction.UploadImageCallback;
import telvera.sdk.models.transaction.UploadSignatureCallback;
import telvera.sdk.models.version.GetVersionCallback;
import telvera.sdk.network.NetworkModule;
import telvera.sdk.scanner.PrinterScanningCallback;
import telvera.sdk.scanner.TerminalScanningCallback;

/**
 * Service manager interface. {@link ServiceManagerImpl} is the real-service provider.
 *
 */
public abstract class ServiceManager {
    /**
     * Holds the one instance that get hands out; init sets it back to null, so the next get builds
     * a new ServiceManagerImpl.
     */
    private static ServiceManager sServiceManager;

    /**
     * The config and its context must be non-null, since the application context is read at once.
     * The logger is initialised first, so the configuration line below can already be logged
     * before the network layer is set up.
     */
    public static void init(ServiceManagerConfig config) {
        // Drops the cached manager, so a later get creates a fresh ServiceManagerImpl instead of
        // returning one built before this configuration.
        sServiceManager = null;
        // The application context outlives any Activity passed in the config, so the logger can
        // keep it.
        SpLogger.init(config.context.getApplicationContext(), config.logLevel);
        SpLogger.i("Config: %1$s, Version: %2$s", config, BuildConfig.VERSION_NAME + "." + BuildConfig.VERSION_CODE + "r");
        NetworkModule.init(config);
    }

    /**
     * Creates the instance on the first call only; on later calls the context argument is ignored.
     * Only the application context is handed on, so passing an Activity does not tie the manager
     * to that Activity.
     */
    public static ServiceManager get(Context context) {
        if (ServiceManager.sServiceManager == null) {
            ServiceManager.sServiceManager = new ServiceManagerImpl(context.getApplicationContext());
        }
        return ServiceManager.sServiceManager;
    }

    //<editor-fold desc="Debugging">
    @SuppressWarnings("unused")
    public abstract List<String> getLog();

    @SuppressWarnings("unused")
    public abstract void clearLog();

    @SuppressWarnings("unused")
    public abstract void sendLog(SendLogCallback callback);

    /**
     * Unlike sendLog, this takes no callback and returns nothing, so the caller gets no outcome
     * from it.
     */
    @SuppressWarnings("unused")
    public abstract void sendLogWithIntent();

    public abstract void getDevices(GetDevicesCallback callback);
    //</editor-fold>

    //<editor-fold desc="Operator">
    public abstract void setCoordinates(double latitude, double longitude);

    public abstract void getVersion(GetVersionCallback callback);

    public abstract void forgotPin(String username, String brandId, ForgotPinCallback callback);

    public abstract void logout(LogoutCallback callback);

    public abstract void getOperators(GetOperatorCallback callback);

    public abstract void addOperator(@NonNull Operator operator, AddOperatorCallback callback);

    public abstract void updateOperators(Operator operator, UpdateOperatorCallback callback);

    public abstract void changeOperatorPin(String currentPassword, String newPassword, ChangePinCallback callback);
    //</editor-fold>

    //<editor-fold desc="Merchant">
    public abstract void getMerchantInfo(GetMerchantInfoCallback callback);

    /**
     * Retrieve the cached merchant info.
     * @return null if not available
     */
    @Nullable
    public abstract VerifiedMerchantInfo getCachedMerchant();

    public abstract void verifyMerchant(String merchantId, String merchantName, String address, VerifyMerchantCallback callback);

    public abstract void captureLead(@NonNull Lead lead, CaptureLeadCallback callback);

    public abstract void getAdvert(TelveRa.BannerSize size, GetAdvertCallback callback);

    /**
     * Synchronous and without a callback, so no result or failure comes back to the caller from
     * this call.
     */
    public abstract void updateLoyaltyRedeemable(List<Redeemable> items);
    //</editor-fold>

    //<editor-fold desc="Currency">
    public abstract void getAvailableCurrencies(GetAvailableCurrenciesCallback callback);

    /**
     * Overload without a Currency; the next one adds a Currency argument. transactionType is a raw
     * int that the signature does not restrict, and the fee arrives on CalculateFeeCallback.
     */
    public abstract void calculateFee(int transactionType, BigDecimal amount, CalculateFeeCallback callback);

    public abstract void calculateFee(int transactionType, BigDecimal amount, Currency currency, CalculateFeeCallback callback);

    public abstract void getAcquiringInstitutions(GetAcquiringInstitutionCallback callback);

    public abstract void getProviderExtraData(String provider, @Nullable Map<String, Object> params, GetProviderExtraDataCallback callback);

    public abstract void getBillingOrganisations(GetBillingOrganisationCallback callback);
    //</editor-fold>

    //<editor-fold desc="Transaction">
    public abstract void setCurrentTransactionCallback(@NonNull TransactionCallback callback);

    public abstract void performTransaction(TelveRa.TransactionParam param, @NonNull TransactionCallback callback);

    public abstract void confirmInput(String data);

    public abstract void selectApplication(int selectIndex);

    public abstract void cancelSelectApplication();

    public abstract void confirmFee(boolean userConfirmed);

    @Nullable
    public abstract Transaction getLastTransactionDetails();

    @SuppressWarnings("unused")
    public abstract void getTransaction(@NonNull String transactionId, GetTransactionCallback callback);

    public abstract void getTransaction(@NonNull UUID transactionId, GetTransactionCallback callback);

    public abstract void getTransactionDetail(@NonNull UUID transactionId, GetTransactionDetailCallback callback);

    public abstract void getSignature(@NonNull UUID transactionId, GetSignatureCallback callback);

    public abstract void getHistory(int page, boolean filterByDeviceDate, GetHistoryCallback callback);

    public abstract void searchHistory(int page, TelveRa.SearchHistoryParam param, GetHistoryCallback callback);

    public abstract void getStatistics(Date start, Date end, boolean filterByDeviceDate, GetStatisticsCallback callback);

    @SuppressWarnings("unused")
    public abstract void getHistoryWithRecord(int page, GetHistoryCallback callback);

    public abstract void getHistoryWithinInterval(Date start, Date end, GetHistoryCallback callback);

    public abstract void getReceipt(@NonNull UUID transactionId, TelveRa.ReceiptFormat format, @Nullable Map<String, Object> params, GetReceiptCallback callback);

    public abstract void getHistoryReceipt(Date start, Date end, GetReceiptCallback callback);

    public abstract void sendNotification(@NonNull UUID transactionId, String recipient, String type, @Nullable Map<String, Object> params, SendNotificationCallback callback);

    public abstract void sendHistory(String recipient, Date start, Date end, SendNotificationCallback callback);

    public abstract void uploadSignature(@NonNull UUID transactionId, Bitmap signature, UploadSignatureCallback callback);

    public abstract void uploadImage(@NonNull UUID transactionId, @NonNull Bitmap image, UploadImageCallback callback);

    public abstract void getPendingSettlementSummary(GetPendingSettlementSummaryCallback callback);

    public abstract void submitSettlement(SubmitSettlementCallback callback);

    public abstract void startProviderPostProcessing(@NonNull UUID transactionId, String provider, @Nullable Map<String, Object> params, ProviderPostProcessingCallback callback);

    public abstract void getTransactionPostProcessingDetail(@NonNull UUID groupId, GetTransactionPostProcessingCallback callback);

    public abstract void submitOnlineVoid(@NonNull UUID groupId, OnlineVoidCallback callback);

    public abstract void submitOnlineVoid(@NonNull String externalTransactionId, OnlineVoidCallback callback);

    public abstract void getInstalments(GetInstalmentsCallback callback);
    //</editor-fold>

    //<editor-fold desc="Scanning">
    public abstract void scanPrinter(@NonNull PrinterScanningCallback callback);

    public abstract void scanPrinter(TelveRa.PrinterScanningParam param, @NonNull PrinterScanningCallback callback);

    public abstract void scanTerminal(@NonNull TerminalScanningCallback callback);

    public abstract void scanTerminal(@NonNull TelveRa.TerminalScanningParam param, @NonNull TerminalScanningCallback callback);

    public abstract void stopScan();
    //</editor-fold>

    //<editor-fold desc="Printing">

    public abstract void setCurrentPrintingCallback(PrintingCallback callback);

    public abstract void performPrint(TelveRa.PrintingParam params, PrintingCallback callback);
    //</editor-fold>
}
