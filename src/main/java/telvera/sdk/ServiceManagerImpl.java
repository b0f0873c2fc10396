/*
 * Acts as the SDK's service facade. Most calls pass straight to the network ServiceWrapper, some
 * only after local checks of input, SDK version or the cached merchant session. It also holds
 * three pieces of mutable state: the device scanner, the active transaction pod and the active
 * printer. Each is created on demand and dropped when its work ends. Transactions and prints stop
 * any running scan first, then report progress through bridge classes that forward to the caller's
 * callback and clear the pod or printer reference on terminal events. Interactive calls such as
 * selectApplication, confirmInput or confirmFee reach a pod only while a transaction is active.
 */
package telvera.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.telvera.sdk.core.StringUtils;
import com.telvera.sdk.core.error.SpException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import telvera.sdk.devices.SpTerminal;
import telvera.sdk.error.SpPrinterException;
import telvera.sdk.error.SpSessionException;
import telvera.sdk.error.SpTransactionException;
import telvera.sdk.interfaces.PrintingCallback;
import telvera.sdk.interfaces.TransactionCallback;
import telvera.sdk.internal.pods.Pod;
import telvera.sdk.internal.pods.PodFactory;
import telvera.sdk.internal.printers.MPosPrinter;
import telvera.sdk.internal.printers.MPosPrinterCallback;
import telvera.sdk.internal.printers.MPosPrinterFactory;
import telvera.sdk.log.SpLogger;
import telvera.sdk.models.advert.GetAdvertCallback;
import telvera.sdk.models.billing.GetBillingOrganisationCallback;
import telvera.sdk.models.currency.Currency;
import telvera.sdk.models.currency.GetAvailableCurrenciesCallback;
import telvera.sdk.models.device.GetDevicesCallback;
import telvera.sdk.models.device.SendLogCallback;
import telvera.sdk.models.history.GetHistoryCallback;
import telvera.sdk.models.institutions.GetAcquiringInstitutionCallback;
import telvera.sdk.models.loyalty.Loyalty;
import telvera.sdk.models.loyalty.LoyaltyTransaction;
import telvera.sdk.models.loyalty.Redeemable;
import telvera.sdk.models.merchant.CaptureLeadCallback;
import telvera.sdk.models.merchant.GetMerchantInfoCallback;
import telvera.sdk.models.merchant.Lead;
import telvera.sdk.models.merchant.TransactionType;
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
import telvera.sdk.models.transaction.Card;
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
import telvera.sdk.network.ServiceWrapper;
import telvera.sdk.persistence.MerchantDataManager;
import telvera.sdk.persistence.TransactionDataManager;
import telvera.sdk.scanner.PrinterScanningCallback;
import telvera.sdk.scanner.SpDeviceScanner;
import telvera.sdk.scanner.TerminalScanningCallback;
import telvera.sdk.utils.LatLngUtils;
import telvera.sdk.utils.VersionHandler;

/**
 * Implementation of the {@link ServiceManager} class.
 */
public class ServiceManagerImpl extends ServiceManager {

    /**
     * Used for string resources, the persistence managers, the scanner and the factories, and as
     * the context that sendLogWithIntent starts its chooser activity from.
     */
    private final Context context;

    /**
     * Obtained once in the constructor from the NetworkModule singleton; every remote call in this
     * class goes through this one wrapper.
     */
    private final ServiceWrapper serviceWrapper;

    /**
     * A single scanner shared by terminal and printer scans. getDeviceScanner creates it lazily,
     * and it is set back to null once a transaction or print starts, so the next scan builds a
     * fresh instance.
     */
    @Nullable
    private SpDeviceScanner scanner;

    /**
     * The transaction in progress, or null when none is running. performTransaction sets it, and
     * the bridge clears it on disconnect, finish or error. selectApplication,
     * cancelSelectApplication, confirmInput, confirmFee and updateLoyaltyRedeemable act only while
     * it is non-null.
     */
    @Nullable
    private Pod pod;

    /**
     * The printer doing the current print job. performPrint sets it, and PrintingCallbackBridge
     * clears it when the job succeeds or fails.
     */
    @Nullable
    private MPosPrinter printer;

    protected ServiceManagerImpl(Context context) {
        this.context = context;
        // Fetching the wrapper here means all later calls on this instance share it, even if the
        // NetworkModule singleton is asked again elsewhere.
        this.serviceWrapper = NetworkModule.getInstance(context).getServiceWrapper();

        SpLogger.i("ServiceManager created");
    }

    @Override
    public void getVersion(GetVersionCallback callback) {
        // Pure pass-through; the version result arrives only through the callback.
        serviceWrapper.getVersion(callback);
    }

    @Override
    public void verifyMerchant(String merchantId, String operatorCode, String operatorPin, VerifyMerchantCallback callback) {
        // check if SDK version is up to date
        if (!VersionHandler.isVerified(context)) {
            // The version check runs before input validation, so an outdated SDK reports a
            // session-expired error even when every credential is blank.
            SpLogger.e("Version not up to date");
            callback.onError(new SpSessionException(context.getString(R.string.sp__session_expired)));
            return;
        }

        // TextUtils.isEmpty treats null and "" alike, so a missing value and a blank one get the
        // same invalid-input error and no request is sent. The log line includes the merchant id
        // and operator code but not the PIN.
        if (TextUtils.isEmpty(merchantId) || TextUtils.isEmpty(operatorCode) || TextUtils.isEmpty(operatorPin)) {
            SpLogger.e("Merchant validation error %1$s %2$s", merchantId, operatorCode);
            callback.onError(new SpException(context.getString(R.string.sp__input_invalid)));
        } else {
            serviceWrapper.verifyMerchant(merchantId, operatorCode, operatorPin, callback);
        }
    }

    @Nullable
    @Override
    public VerifiedMerchantInfo getCachedMerchant() {
        // Reads the persisted merchant record. A null load result becomes null here, and
        // performTransaction, calculateFee and getLastTransactionDetails all treat that as no
        // verified session.
        MerchantDataManager.SavedMerchantInfo merchantInfo = MerchantDataManager.getInstance(context).load();
        return merchantInfo != null ? merchantInfo.merchantInfo : null;
    }

    @Override
    public void uploadSignature(@NonNull UUID transactionId, Bitmap signature, UploadSignatureCallback callback) {
        // The bitmap goes to the wrapper as given; no encoding, resizing or null check happens in
        // this class.
        serviceWrapper.uploadSignature(transactionId, signature, callback);
    }

    @Override
    public void sendNotification(@NonNull UUID transactionId, String method, String recipient, @Nullable Map<String, Object> params, SendNotificationCallback callback) {
        // The params map may be null and is forwarded unchanged, along with the method and
        // recipient strings.
        serviceWrapper.sendNotification(transactionId, method, recipient, params, callback);
    }

    @Override
    public void sendHistory(String recipient, Date startDate, Date endDate, SendNotificationCallback callback) {
        // Only the recipient is checked here; startDate and endDate are forwarded even if null.
        if (TextUtils.isEmpty(recipient)) {
            callback.onError(new SpException(context.getString(R.string.sp__empty_email)));
        } else {
            serviceWrapper.sendHistory(recipient, startDate, endDate, callback);
        }
    }

    @Override
    public void searchHistory(int limit, TelveRa.SearchHistoryParam param, GetHistoryCallback callback) {
        // The limit and search param go to the wrapper without local validation.
        serviceWrapper.searchHistory(limit, param, callback);
    }

    @Override
    public void scanTerminal(@NonNull TerminalScanningCallback callback) {
        // Builds a default TerminalScanningParam, so this is the two-argument overload with every
        // scan option left at its builder default.
        scanTerminal(new TelveRa.TerminalScanningParam.Builder().build(), callback);
    }

    @Override
    public void scanTerminal(@NonNull TelveRa.TerminalScanningParam param, @NonNull TerminalScanningCallback callback) {
        SpLogger.i("scanTerminal called");

        // Null here means a scan is already running. In that case the request is dropped and this
        // callback receives no event at all.
        SpDeviceScanner scanner = getDeviceScanner();
        if (scanner != null) {
            // The timeout always comes from getScanTimeoutMillis and is passed with
            // TimeUnit.MILLISECONDS, so the scanner never sees another unit.
            scanner.scan(param.getScanTimeoutMillis(), TimeUnit.MILLISECONDS, param.preferredDeviceType, callback);
        }
    }

    /**
     * Returns the device scanner, creating it if needed, or null while a scan is already running.
     */
    @Nullable
    private SpDeviceScanner getDeviceScanner() {
        // An idle scanner is reused across scans, and a missing one is created. A scanner that
        // reports isScanning blocks a second scan: for example, scanPrinter called during an
        // active terminal scan gets null.
        if (scanner == null || !scanner.isScanning()) {
            if (scanner == null) {
                scanner = new SpDeviceScanner(context);
            }
            return scanner;
        }
        return null;
    }

    @Override
    public void stopScan() {
        SpLogger.i("stopScan called");
        // Guarded so that calling stopScan with no scanner, or with an idle one, does nothing.
        if (scanner != null && scanner.isScanning()) {
            scanner.stop();
        }
    }

    @Override
    public void performTransaction(TelveRa.TransactionParam param, @NonNull TransactionCallback callback) {
        SpLogger.i("performTransaction called");
        SpLogger.d("param: %1$s", param);

        // check if session exist
        VerifiedMerchantInfo merchantInfo = getCachedMerchant();
        // Without a cached merchant, no pod is created. The caller gets onError with a session
        // exception, and any running scan is left alone.
        if (merchantInfo == null) {
            SpSessionException e = new SpSessionException(context.getString(R.string.sp__merchant_not_verified));
            SpLogger.e(e, "Session Error");
            callback.onError(e);
            return;
        }

        // stop scanning since we're now doing transaction
        if (scanner != null && scanner.isScanning()) {
            // A running scan is halted before the pod starts, so the scanner is not still
            // searching while the transaction uses a terminal.
            scanner.silentStop();
        }
        // Dropping the reference, even for an idle scanner, makes the next scanTerminal or
        // scanPrinter build a new SpDeviceScanner.
        scanner = null;

        // then initialize transaction POD
        pod = PodFactory.create(context, serviceWrapper, param, merchantInfo, new TransactionCallbackBridge(callback));
        // PodFactory chooses the concrete pod from the context, wrapper, param and merchant; only
        // its class name is logged, at debug level.
        SpLogger.d("Created: %1$s", pod.getClass().getName());

        // The pod holds the bridge rather than the caller's callback. As a result, terminal events
        // clear the pod field before the caller hears about them.
        pod.performTransaction();
    }

    /**
     * Adapts the pod's callback interface to the public TransactionCallback. Each method forwards
     * its arguments unchanged, or logs a warning if the wrapped callback is null.
     * onDeviceDisconnected, onTransactionFinished and onError also set the outer pod field to null
     * first.
     */
    private final class TransactionCallbackBridge implements Pod.Callback {

        /**
         * Every forwarding method null-checks this before use, so a bridge built with null only
         * logs warnings and never throws.
         */
        private final TransactionCallback callback;

        public TransactionCallbackBridge(TransactionCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onProgressTextUpdate(String msg) {
            if (callback != null) {
                callback.onProgressTextUpdate(msg);
            } else {
                SpLogger.w("onProgressTextUpdate is called when there's no callback");
            }
        }

        @Override
        public final void onDeviceConnected(SpTerminal terminal) {
            if (callback != null) {
                callback.onDeviceConnected(terminal);
            } else {
                SpLogger.w("onDeviceConnected is called when there's no callback");
            }
        }

        @Override
        public final void onDeviceDisconnected(SpTerminal terminal) {
            // pod is cleared before forwarding. Inside the caller's onDeviceDisconnected, calls
            // such as selectApplication or confirmInput already find no transaction and only log a
            // warning.
            pod = null;
            if (callback != null) {
                callback.onDeviceDisconnected(terminal);
            } else {
                SpLogger.w("onDeviceDisconnected is called when there's no callback");
            }
        }

        @Override
        public final void onBatteryStatus(TelveRa.BatteryStatus batteryStatus) {
            if (callback != null) {
                callback.onBatteryStatus(batteryStatus);
            } else {
                SpLogger.w("onBatteryStatus is called when there's no callback");
            }
        }

        @Override
        public final void onShowSelectApplicationPrompt(ArrayList<String> appList) {
            if (callback != null) {
                callback.onShowSelectApplicationPrompt(appList);
            } else {
                SpLogger.w("onShowSelectApplicationPrompt is called when there's no callback");
            }
        }

        @Override
        public final void onShowPinAlertPrompt() {
            if (callback != null) {
                callback.onShowPinAlertPrompt();
            } else {
                SpLogger.w("onShowPinAlertPrompt is called when there's no callback");
            }
        }

        @Override
        public final void onPinEntered() {
            if (callback != null) {
                callback.onPinEntered();
            } else {
                SpLogger.w("onShowPinAlertPrompt is called when there's no callback");
            }
        }

        @Override
        public final void onShowConfirmAmountPrompt() {
            if (callback != null) {
                callback.onShowConfirmAmountPrompt();
            } else {
                SpLogger.w("onShowConfirmAmountPrompt is called when there's no callback");
            }
        }

        @Override
        public final void onShowInsertChipAlertPrompt() {
            if (callback != null) {
                callback.onShowInsertChipAlertPrompt();
            } else {
                SpLogger.w("onShowInsertChipAlertPrompt is called when there's no callback");
            }
        }

        @Override
        public final void onReadCard(Card card) {
            if (callback != null) {
                callback.onReadCard(card);
            } else {
                SpLogger.w("onReadCard is called when there's no callback");
            }
        }

        @Override
        public final void onTransactionFinished(TransactionType trxType, boolean success, @Nullable Transaction trxResult, @Nullable TelveRa.Verification readResult, @Nullable SpTransactionException exception) {
            // The transaction ends here, so pod is cleared first. success, trxResult, readResult
            // and exception are forwarded as given, and the last three may be null.
            pod = null;
            if (callback != null) {
                callback.onTransactionFinished(trxType, success, trxResult, readResult, exception);
            } else {
                SpLogger.w("onTransactionFinished is called when there's no callback");
            }
        }

        @Override
        public final void onError(SpException exception) {
            // Errors also end the transaction. As with the other terminal events, pod is already
            // null when the caller's onError runs.
            pod = null;
            if (callback != null) {
                callback.onError(exception);
            } else {
                SpLogger.w("onError is called when there's no callback");
            }
        }

        @Override
        public final void onReturnLoyaltyBalance(Loyalty loyalty) {
            if (callback != null) {
                callback.onReturnLoyaltyBalance(loyalty);
            } else {
                SpLogger.w("onReturnLoyaltyBalance is called when there's no callback");
            }
        }

        @Override
        public final void onShowLoyaltyRedeemablePrompt(LoyaltyTransaction loyaltyTxn) {
            if (callback != null) {
                callback.onShowLoyaltyRedeemablePrompt(loyaltyTxn);
            } else {
                SpLogger.w("onShowLoyaltyRedeemablePrompt is called when there's no callback");
            }
        }

        @Override
        public final void onLoyaltyApplied(LoyaltyTransaction loyaltyTxn) {
            if (callback != null) {
                callback.onLoyaltyApplied(loyaltyTxn);
            } else {
                SpLogger.w("onLoyaltyApplied is called when there's no callback");
            }
        }

        @Override
        public final void onLoyaltyCancelled() {
            if (callback != null) {
                callback.onLoyaltyCancelled();
            } else {
                SpLogger.w("onLoyaltyCancelled is called when there's no callback");
            }
        }

        @Override
        public final void onShowConfirmFeePrompt(TransactionType.FeeChargeType type, Currency currency, BigDecimal baseAmount, BigDecimal fee) {
            if (callback != null) {
                callback.onShowConfirmFeePrompt(type, currency, baseAmount, fee);
            } else {
                SpLogger.w("onShowConfirmFeePrompt is called when there's no callback");
            }
        }

        @Override
        public final void onStartPostProcessing(String trxType, Transaction trxResult) {
            if (callback != null) {
                callback.onStartPostProcessing(trxType, trxResult);
            } else {
                SpLogger.w("onStartPostProcessing is called when there's no callback");
            }
        }

        @Override
        public final void onShowInputPrompt() {
            if (callback != null) {
                callback.onShowInputPrompt();
            } else {
                SpLogger.w("onShowInputPrompt is called when there's no callback");
            }
        }

        @Override
        public final void onReturnInputStatus(TelveRa.InputStatus inputStatus, String status) {
            if (callback != null) {
                callback.onReturnInputStatus(inputStatus, status);
            } else {
                SpLogger.w("onReturnInputStatus is called when there's no callback");
            }
        }

        @Override
        public final void onAmountConfirmed(boolean isConfirmed) {
            if (callback != null) {
                callback.onAmountConfirmed(isConfirmed);
            } else {
                SpLogger.w("onAmountConfirmed is called when there's no callback");
            }
        }

        @Override
        public final void onWaitingForCard(String msg, TelveRa.CardMode mode) {
            if (callback != null) {
                callback.onWaitingForCard(msg, mode);
            } else {
                SpLogger.w("onWaitingForCard is called when there's no callback");
            }
        }
    }

    @Override
    public void setCurrentTransactionCallback(@NonNull TransactionCallback callback) {
        // Wraps the new callback in a fresh bridge and swaps it into the running pod. With no
        // active transaction, the callback is discarded without a log.
        if (pod != null) {
            pod.setCallback(new TransactionCallbackBridge(callback));
        }
    }

    @Override
    public void confirmFee(boolean isAccept) {
        // With no pod, the answer is ignored silently. cancelSelectApplication and
        // selectApplication log a warning in the same situation.
        if (pod != null) {
            pod.confirmFee(isAccept);
        }
    }

    @Override
    public void getHistory(int limit, boolean includeTransactionInfo, GetHistoryCallback callback) {
        // From here on, the history, operator, currency, signature, PIN, statistics, transaction,
        // receipt, settlement, device and merchant calls pass their arguments to the wrapper
        // without local checks. Results come back only through the given callback.
        serviceWrapper.getHistory(limit, includeTransactionInfo, callback);
    }

    @Override
    public void getHistoryWithRecord(int limit, GetHistoryCallback callback) {
        // Maps onto the wrapper's getHistoryWithCount.
        serviceWrapper.getHistoryWithCount(limit, callback);
    }

    @Override
    public void getHistoryWithinInterval(Date startDate, Date endDate, GetHistoryCallback callback) {
        serviceWrapper.getHistoryWithInterval(startDate, endDate, callback);
    }

    @Override
    public void getOperators(GetOperatorCallback callback) {
        serviceWrapper.getOperators(callback);
    }

    @Override
    public void updateOperators(Operator operator, UpdateOperatorCallback callback) {
        serviceWrapper.updateOperators(operator, callback);
    }

    @Override
    public void getAvailableCurrencies(GetAvailableCurrenciesCallback callback) {
        serviceWrapper.getAvailableCurrencies(callback);
    }

    @Override
    public void getSignature(@NonNull UUID uuid, GetSignatureCallback callback) {
        serviceWrapper.getSignature(uuid, callback);
    }

    @Override
    public void forgotPin(String phoneNumber, String email, ForgotPinCallback callback) {
        serviceWrapper.forgotPin(phoneNumber, email, callback);
    }

    @Override
    public void logout(LogoutCallback callback) {
        serviceWrapper.logout(callback);
    }

    @Override
    public void getStatistics(Date startDate, Date endDate, boolean byUserId, GetStatisticsCallback callback) {
        serviceWrapper.getStatistics(startDate, endDate, byUserId, callback);
    }

    @Override
    public void getTransaction(@NonNull UUID uuid, GetTransactionCallback callback) {
        serviceWrapper.getTransaction(uuid, callback);
    }

    @Override
    public void getTransaction(@NonNull String reference, GetTransactionCallback callback) {
        serviceWrapper.getTransaction(reference, callback);
    }

    @Override
    public void getReceipt(@NonNull UUID uuid, TelveRa.ReceiptFormat format, @Nullable Map<String, Object> posRequisition, GetReceiptCallback callback) {
        serviceWrapper.getReceipt(uuid, format, posRequisition, callback);
    }

    @Override
    public void getHistoryReceipt(Date startDate, Date endDate, GetReceiptCallback callback) {
        // Maps onto the wrapper's getPrintHistory for the given date range.
        serviceWrapper.getPrintHistory(startDate, endDate, callback);
    }

    @Override
    public void submitSettlement(SubmitSettlementCallback callback) {
        serviceWrapper.submitSettlement(callback);
    }

    @Override
    public void getPendingSettlementSummary(GetPendingSettlementSummaryCallback callback) {
        serviceWrapper.getPendingSettlementSummary(callback);
    }

    @Override
    public void getDevices(GetDevicesCallback callback) {
        serviceWrapper.getDevices(callback);
    }

    @Override
    public void getMerchantInfo(GetMerchantInfoCallback callback) {
        serviceWrapper.getMerchantInfo(callback);
    }

    @Override
    public void getBillingOrganisations(GetBillingOrganisationCallback callback) {
        serviceWrapper.getBillingOrganisations(callback);
    }

    @Override
    public void getAcquiringInstitutions(GetAcquiringInstitutionCallback callback) {
        serviceWrapper.getAcquiringInstitutions(callback);
    }

    @Override
    public void setCoordinates(double latitude, double longitude) {
        // Coordinates are persisted through LatLngUtils rather than held in this instance, so they
        // outlive this ServiceManagerImpl.
        LatLngUtils.saveLatLng(context, latitude, longitude);
    }

    @Override
    public Transaction getLastTransactionDetails() {
        VerifiedMerchantInfo merchantInfo = getCachedMerchant();
        // Returns null when no merchant is cached. Otherwise the stored transaction is loaded
        // through a TransactionDataManager obtained for that specific merchant.
        return merchantInfo == null ? null : TransactionDataManager.getInstance(context, merchantInfo).load();
    }

    @Override
    public void cancelSelectApplication() {
        if (pod != null) {
            // Forwarded only while a pod exists; otherwise a warning is logged and nothing else
            // happens.
            pod.cancelSelectApplication();
        } else {
            SpLogger.w("cancelSelectApplication is called when there isn't any transaction running");
        }
    }

    @Override
    public void selectApplication(int selectedAppIndex) {
        if (pod != null) {
            // The index goes to the pod as given; no bounds check happens in this class.
            pod.selectApplication(selectedAppIndex);
        } else {
            SpLogger.w("selectApplication is called when there isn't any transaction running");
        }
    }

    @Override
    public void confirmInput(String amount) {
        if (pod != null) {
            // The amount stays a String here; this class does no parsing or formatting of it.
            pod.confirmInput(amount);
        } else {
            SpLogger.w("confirmInput is called when there isn't any transaction running");
        }
    }

    @Override
    public void sendLogWithIntent() {
        // Asks SpLogger for logs with a 65536 argument, whereas getLog and sendLog use the
        // no-argument getCurrentLogs.
        List<String> logs = SpLogger.getCurrentLogs(65536);
        // send intent
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity, so this intent carries it.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // The subject includes the current date and time in Date.toString form, which separates
        // repeated log shares.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "TelveRa Log " + new Date());
        sendIntent.putExtra(Intent.EXTRA_TEXT, StringUtils.merge(logs));
        sendIntent.setType("text/plain");
        // The chooser is the intent actually started, so it needs the same flags; flags set only
        // on sendIntent would not apply to the chooser activity.
        Intent chooser = Intent.createChooser(sendIntent, "Send with");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(chooser);
    }

    @Override
    public void sendLog(SendLogCallback callback) {
        // sendLogWithIntent hands the text to another app; this method instead uploads the merged
        // log through the wrapper and reports back via the callback.
        List<String> logs = getLog();
        serviceWrapper.sendLog(StringUtils.merge(logs), callback);
    }

    @Override
    public void clearLog() {
        SpLogger.clear();
    }

    @Override
    public List<String> getLog() {
        return SpLogger.getCurrentLogs();
    }

    @Override
    public void scanPrinter(@NonNull PrinterScanningCallback callback) {
        // Builds a default PrinterScanningParam, mirroring the default terminal scan overload.
        scanPrinter(new TelveRa.PrinterScanningParam.Builder().build(), callback);
    }

    @Override
    public void scanPrinter(TelveRa.PrinterScanningParam param, @NonNull PrinterScanningCallback callback) {
        // Shares the scanner with scanTerminal, so only one terminal or printer scan runs at a
        // time. A request made while scanning is dropped without a callback.
        SpDeviceScanner scanner = getDeviceScanner();
        if (scanner != null) {
            // Same timeout handling as the terminal scan, but the scanner is given
            // preferredPrinterType instead of preferredDeviceType.
            scanner.scan(param.getScanTimeoutMillis(), TimeUnit.MILLISECONDS, param.preferredPrinterType, callback);
        }
    }

    @Override
    public void performPrint(TelveRa.PrintingParam param, PrintingCallback callback) {
        // stop scanning since we're now doing printing
        if (scanner != null && scanner.isScanning()) {
            // No cached-merchant check comes before this, unlike performTransaction, so printing
            // does not depend on a verified session. A running scan is still stopped first.
            scanner.silentStop();
        }
        scanner = null;

        // then initialize printer
        printer = MPosPrinterFactory.create(context, param, new PrintingCallbackBridge(callback));
        // The target device comes from param.printerDevice. Results flow back through
        // PrintingCallbackBridge, which clears printer when the job ends.
        printer.performPrinting(param.printerDevice);
    }

    /**
     * Forwards printer results to the caller. Both outcomes are final, so each one clears printer
     * before forwarding, and after that setCurrentPrintingCallback has no effect.
     */
    private final class PrintingCallbackBridge implements MPosPrinterCallback {

        private final PrintingCallback callback;

        public PrintingCallbackBridge(PrintingCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onPrinterError(SpPrinterException exception) {
            printer = null;
            if (callback != null) {
                callback.onPrinterError(exception);
            } else {
                SpLogger.w("onPrinterError is called when there's no callback");
            }
        }

        @Override
        public final void onPrinterSuccess() {
            printer = null;
            if (callback != null) {
                callback.onPrinterSuccess();
            } else {
                SpLogger.w("onPrinterSuccess is called when there's no callback");
            }
        }
    }

    @Override
    public void setCurrentPrintingCallback(PrintingCallback callback) {
        // Replaces the callback only while a print job is in progress; otherwise the new callback
        // is discarded without a log.
        if (printer != null) {
            printer.setCallback(new PrintingCallbackBridge(callback));
        }
    }

    @Override
    public void updateLoyaltyRedeemable(List<Redeemable> redeemables) {
        // Ignored silently when no transaction is running; the list goes to the pod as given.
        if (pod != null) {
            pod.updateLoyaltyRedeemable(redeemables);
        }
    }

    @Override
    public void getProviderExtraData(String colateID, @Nullable Map<String, Object> userDefined, GetProviderExtraDataCallback callback) {
        // The colateID and the optional userDefined map go to the wrapper unchanged.
        serviceWrapper.getProviderExtraData(colateID, userDefined, callback);
    }

    @Override
    public void startProviderPostProcessing(@NonNull UUID uuid, String invoiceId, @Nullable Map<String, Object> userDefined, ProviderPostProcessingCallback callback) {
        // The invoice id and optional userDefined map go straight to the wrapper, with no session
        // check in this class.
        serviceWrapper.startProviderPostProcessing(uuid, invoiceId, userDefined, callback);
    }

    @Override
    public void getInstalments(GetInstalmentsCallback callback) {
        serviceWrapper.getInstalments(callback);
    }

    @Override
    public void submitOnlineVoid(@NonNull UUID uuid, OnlineVoidCallback callback) {
        // Both overloads share one wrapper method. The UUID form sends a null merchant reference,
        // and the reference form sends a null UUID, so each call sets exactly one identifier.
        serviceWrapper.submitOnlineVoid(uuid, null, callback);
    }

    @Override
    public void submitOnlineVoid(@NonNull String merchantRef, OnlineVoidCallback callback) {
        serviceWrapper.submitOnlineVoid(null, merchantRef, callback);
    }

    @Override
    public void uploadImage(@NonNull UUID uuid, @NonNull Bitmap image, UploadImageCallback callback) {
        // The image bitmap is forwarded unchanged with the transaction UUID.
        serviceWrapper.uploadImage(uuid, image, callback);
    }

    @Override
    public void getTransactionDetail(@NonNull UUID uuid, GetTransactionDetailCallback callback) {
        serviceWrapper.getTransactionDetail(uuid, callback);
    }

    @Override
    public void getTransactionPostProcessingDetail(@NonNull UUID uuid, GetTransactionPostProcessingCallback callback) {
        serviceWrapper.getTransactionPostProcessingDetail(uuid, callback);
    }

    @Override
    public void captureLead(@NonNull Lead lead, CaptureLeadCallback callback) {
        serviceWrapper.captureLead(lead, callback);
    }

    @Override
    public void addOperator(@NonNull Operator operator, AddOperatorCallback callback) {
        // Code and name must both be non-empty, otherwise onError fires and no request is sent.
        // getOperatorCode is called directly, so the operator itself must not be null.
        if (TextUtils.isEmpty(operator.getOperatorCode()) || TextUtils.isEmpty(operator.getOperatorName())) {
            callback.onError(new SpException("Operator code and name must not be empty."));
        } else {
            serviceWrapper.addOperator(operator, callback);
        }
    }

    @Override
    public void calculateFee(int typeId, BigDecimal amount, CalculateFeeCallback callback) {
        // Passing a null currency makes the four-argument overload fall back to the merchant's own
        // currency.
        calculateFee(typeId, amount, null, callback);
    }

    @Override
    public void calculateFee(int typeId, BigDecimal amount, Currency currency, CalculateFeeCallback callback) {
        // check if session exist
        VerifiedMerchantInfo merchantInfo = getCachedMerchant();
        // Same session rule as performTransaction: without a cached merchant, the callback gets a
        // session exception and no fee request is made.
        if (merchantInfo == null) {
            callback.onError(new SpSessionException(context.getString(R.string.sp__merchant_not_verified)));
            return;
        }

        // Type ids are resolved against the cached merchant's transaction types. For example,
        // typeId 7 with no matching type produces onError with "Invalid Transaction Type for type:
        // 7" and no request.
        TransactionType type = merchantInfo.getTransactionType(typeId);
        if (type == null) {
            callback.onError(new SpException("Invalid Transaction Type for type: " + typeId));
            return;
        }

        // The wrapper receives only the currency id, not the Currency object. When currency is
        // null, merchantInfo.getCurrency() supplies that id.
        Currency currencyToUse = currency == null ? merchantInfo.getCurrency() : currency;
        serviceWrapper.calculateConvenienceFee(type, currencyToUse.getCurrencyId(), amount, callback);
    }

    @Override
    public void getAdvert(TelveRa.BannerSize size, GetAdvertCallback callback) {
        // The requested banner size goes to the wrapper unchanged.
        serviceWrapper.getAdvert(size, callback);
    }

    @Override
    public void changeOperatorPin(String oldPin, String newPin, ChangePinCallback callback) {
        // Both PINs go to the wrapper's changePin with no local empty check, unlike verifyMerchant
        // and addOperator.
        serviceWrapper.changePin(oldPin, newPin, callback);
    }
}
