/*
 * Declares the SDK's server operations as callback-style calls. Every method returns void, so any
 * result or failure reaches the caller only through the callback argument. The exceptions are
 * refreshEmvSettings and refreshBinRange, which take no callback and report nothing back.
 * Parameters marked @NonNull must be supplied, while @Nullable ones may be null. Several calls
 * share a callback type: the four history methods all use GetHistoryCallback, getReceipt and
 * getPrintHistory share GetReceiptCallback, sendHistory and sendNotification share
 * SendNotificationCallback, and the three loyalty calls use the generic SpCallback.
 */
package telvera.sdk.network;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import telvera.sdk.TelveRa;
import telvera.sdk.interfaces.SpCallback;
import telvera.sdk.internal.pods.TlvData;
import telvera.sdk.models.advert.GetAdvertCallback;
import telvera.sdk.models.billing.GetBillingOrganisationCallback;
import telvera.sdk.models.currency.Currency;
import telvera.sdk.models.currency.GetAvailableCurrenciesCallback;
import telvera.sdk.models.device.GetDevicesCallback;
import telvera.sdk.models.device.SendLogCallback;
import telvera.sdk.models.device.VerifyDeviceCallback;
import telvera.sdk.models.history.GetHistoryCallback;
import telvera.sdk.models.institutions.GetAcquiringInstitutionCallback;
import telvera.sdk.models.loyalty.Loyalty;
import telvera.sdk.models.loyalty.LoyaltyTransaction;
import telvera.sdk.models.loyalty.LoyaltyTransactionArgs;
import telvera.sdk.models.loyalty.RedemptionArg;
import telvera.sdk.models.merchant.CaptureLeadCallback;
import telvera.sdk.models.merchant.GetMerchantInfoCallback;
import telvera.sdk.models.merchant.Lead;
import telvera.sdk.models.merchant.TransactionType;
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
import telvera.sdk.models.transaction.QueryBinCallback;
import telvera.sdk.models.transaction.SendNotificationCallback;
import telvera.sdk.models.transaction.Transaction;
import telvera.sdk.models.transaction.UploadImageCallback;
import telvera.sdk.models.transaction.UploadSignatureCallback;
import telvera.sdk.models.version.GetVersionCallback;

/**
 * Service layer to abstract network requests
 */
public interface ServiceWrapper {
    void getBillingOrganisations(GetBillingOrganisationCallback callback);

    /**
     * The transaction id must be given, while the params map may be null when no extra values are
     * needed; the format argument chooses the form the receipt comes back in.
     */
    void getReceipt(@NonNull UUID transactionId, TelveRa.ReceiptFormat format, @Nullable Map<String, Object> params, GetReceiptCallback callback);

    /**
     * Looks up a transaction by an id held as text; the overload below takes the same id as a
     * UUID, and both report through GetTransactionCallback.
     */
    void getTransaction(@NonNull String transactionId, GetTransactionCallback callback);

    void getTransaction(@NonNull UUID transactionId, GetTransactionCallback callback);

    void getStatistics(Date startDate, Date endDate, boolean print, GetStatisticsCallback callback);

    void getAdvert(TelveRa.BannerSize bannerSize, GetAdvertCallback callback);

    void getAvailableCurrencies(GetAvailableCurrenciesCallback callback);

    void getAcquiringInstitutions(GetAcquiringInstitutionCallback callback);

    void getSignature(@NonNull UUID transactionId, GetSignatureCallback callback);

    void addOperator(Operator operator, AddOperatorCallback callback);

    void updateOperators(Operator operator, UpdateOperatorCallback callback);

    void getDevices(GetDevicesCallback callback);

    void verifyMerchant(String merchantCode, String username, String customerId, VerifyMerchantCallback callback);

    void getMerchantInfo(GetMerchantInfoCallback callback);

    /**
     * Unlike the other methods, this and refreshBinRange take no callback, so a caller cannot
     * learn from this interface when the refresh finishes or whether it failed.
     */
    void refreshEmvSettings();

    void refreshBinRange();

    /**
     * Only duration and currency are marked nullable; the device fields, merchant id, market and
     * transaction type carry no nullability annotation.
     */
    void verifyDevice(String ip, String model, String serial, String merchantId, String market, TransactionType transactionType, @Nullable String duration, @Nullable String currency, VerifyDeviceCallback callback);

    void changePin(String oldPin, String newPin, ChangePinCallback callback);

    void uploadImage(UUID transactionId, Bitmap image, UploadImageCallback callback);

    void sendLog(String body, SendLogCallback callback);

    void calculateConvenienceFee(TransactionType transactionType, UUID settlementId, BigDecimal amount, CalculateFeeCallback callback);

    /**
     * Card data arrives as TLV data, the transaction id may be null, and the check flag travels
     * with the currency and transaction type in the same lookup.
     */
    void queryBin(TlvData tlvData, TransactionType transactionType, Currency currency, @Nullable UUID transactionId, boolean check, QueryBinCallback callback);

    void getTransactionPostProcessingDetail(UUID uuid, GetTransactionPostProcessingCallback callback);

    void uploadSignature(@NonNull UUID transactionId, Bitmap bitmap, UploadSignatureCallback callback);

    void getTransactionDetail(UUID transactionId, GetTransactionDetailCallback callback);

    /**
     * Four history calls share GetHistoryCallback: this one is bounded by count with a detail
     * flag, searchHistory adds filter parameters, and the other two are bounded by a time interval
     * or by count alone.
     */
    void getHistory(int count, boolean detail, final GetHistoryCallback callback);

    void searchHistory(int count, TelveRa.SearchHistoryParam searchHistoryParam, final GetHistoryCallback callback);

    void getHistoryWithInterval(Date startTime, Date endTime, final GetHistoryCallback callback);

    void getHistoryWithCount(int count, final GetHistoryCallback callback);

    void getVersion(GetVersionCallback callback);

    void forgotPin(String username, String newPin, ForgotPinCallback callback);

    /**
     * The three loyalty calls take the card as TLV data and an optional transaction id, and report
     * through SpCallback rather than a dedicated callback type; the query yields Loyalty, while
     * transaction and update yield LoyaltyTransaction.
     */
    void loyaltyQuery(TlvData tlvData, @Nullable UUID transactionId, SpCallback<Loyalty> callback);

    void loyaltyTransaction(LoyaltyTransactionArgs loyaltyTransactionArgs, TlvData tlvData, @Nullable UUID transactionId, SpCallback<LoyaltyTransaction> callback);

    /**
     * Unlike loyaltyTransaction, the update variant takes the transaction id before the args and
     * adds the list of redemptions.
     */
    void loyaltyUpdate(TlvData tlvData, @Nullable UUID transactionId, LoyaltyTransactionArgs loyaltyTransactionArgs, List<RedemptionArg> redeem, SpCallback<LoyaltyTransaction> callback);

    void submitOnlineVoid(UUID transactionId, String authCode, OnlineVoidCallback onlineVoidCallback);

    void submitSettlement(SubmitSettlementCallback callback);

    void getPendingSettlementSummary(GetPendingSettlementSummaryCallback callback);

    void getProviderExtraData(String pageName, @Nullable Map<String, Object> data, GetProviderExtraDataCallback callback);

    /**
     * Here the transaction id must be given, while getProviderExtraData above accepts a null data
     * map and needs no transaction at all.
     */
    void startProviderPostProcessing(@NonNull UUID transactionId, String pageName, Map<String, Object> data, ProviderPostProcessingCallback callback);

    /**
     * Shares GetReceiptCallback with getReceipt, so the print history is delivered the same way as
     * a single receipt.
     */
    void getPrintHistory(Date start, Date end, GetReceiptCallback callback);

    void sendHistory(String email, Date from, Date to, SendNotificationCallback callback);

    /**
     * Email and phone number are both passed, and the extra data map may be null.
     */
    void sendNotification(@NonNull UUID transactionId, String email, String phoneNumber, @Nullable Map<String, Object> data, SendNotificationCallback callback);

    void getOperators(GetOperatorCallback callback);

    void getInstalments(GetInstalmentsCallback callback);

    void logout(LogoutCallback callback);

    void captureLead(Lead lead, CaptureLeadCallback callback);

    /**
     * Takes a LinkedHashMap rather than a plain Map, so entries keep the insertion order the
     * caller built them in.
     */
    void processTlv(LinkedHashMap<String, Object> data, SpCallback<Transaction> callback);

}
