/*
 * Implements ServiceWrapper as a bridge between SDK callers and SpJobManager. Most public methods
 * build one job, ask the manager for a Single of that job's result, and pass both to
 * subscribeAndQueue. That helper moves the work off the caller, delivers on the Android main
 * thread, queues the job and relays success or an SpException to the callback. Several calls add a
 * doOnSuccess step that writes the result into a persistence manager, and the matching getters
 * answer from that store without a request when it already holds data. The merchant saved by
 * verifyMerchant is what isMerchantVerified checks before verifyDevice, and logout wipes the
 * stores this class fills through clearPersistentData; log and error texts are rebuilt at run time
 * by decode from the class's byte table.
 */
package telvera.sdk.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.telvera.sdk.core.error.SpException;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import telvera.sdk.R;
import telvera.sdk.TelveRa;
import telvera.sdk.error.SpSessionException;
import telvera.sdk.interfaces.SpCallback;
import telvera.sdk.internal.pods.TlvData;
import telvera.sdk.log.SpLogger;
import telvera.sdk.models.ExtraDataContainer;
import telvera.sdk.models.advert.Banner;
import telvera.sdk.models.advert.GetAdvertCallback;
import telvera.sdk.models.billing.BillingOrganisation;
import telvera.sdk.models.billing.GetBillingOrganisationCallback;
import telvera.sdk.models.currency.Currency;
import telvera.sdk.models.currency.GetAvailableCurrenciesCallback;
import telvera.sdk.models.device.EmvSettings;
import telvera.sdk.models.device.GetDevicesCallback;
import telvera.sdk.models.device.SendLogCallback;
import telvera.sdk.models.device.VerifyDeviceCallback;
import telvera.sdk.models.history.GetHistoryCallback;
import telvera.sdk.models.institutions.AcquiringInstitution;
import telvera.sdk.models.institutions.GetAcquiringInstitutionCallback;
import telvera.sdk.models.loyalty.Loyalty;
import telvera.sdk.models.loyalty.LoyaltyTransaction;
import telvera.sdk.models.loyalty.LoyaltyTransactionArgs;
import telvera.sdk.models.loyalty.RedemptionArg;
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
import telvera.sdk.models.printing.AbstractPrintingDefinition;
import telvera.sdk.models.printing.PrintingDefinitionParser;
import telvera.sdk.models.receipt.GetReceiptCallback;
import telvera.sdk.models.settlement.GetPendingSettlementSummaryCallback;
import telvera.sdk.models.settlement.SubmitSettlementCallback;
import telvera.sdk.models.statistics.GetStatisticsCallback;
import telvera.sdk.models.statistics.Statistics;
import telvera.sdk.models.transaction.CalculateFeeCallback;
import telvera.sdk.models.transaction.GetInstalmentsCallback;
import telvera.sdk.models.transaction.GetSignatureCallback;
import telvera.sdk.models.transaction.GetTransactionCallback;
import telvera.sdk.models.transaction.GetTransactionDetailCallback;
import telvera.sdk.models.transaction.GetTransactionPostProcessingCallback;
import telvera.sdk.models.transaction.Instalment;
import telvera.sdk.models.transaction.OnlineVoidCallback;
import telvera.sdk.models.transaction.QueryBinCallback;
import telvera.sdk.models.transaction.SendNotificationCallback;
import telvera.sdk.models.transaction.Transaction;
import telvera.sdk.models.transaction.TransactionResult;
import telvera.sdk.models.transaction.UploadImageCallback;
import telvera.sdk.models.transaction.UploadSignatureCallback;
import telvera.sdk.models.version.GetVersionCallback;
import telvera.sdk.models.version.Version;
import telvera.sdk.network.jobs.AddOperatorJob;
import telvera.sdk.network.jobs.CalculateFeeJob;
import telvera.sdk.network.jobs.CaptureLeadJob;
import telvera.sdk.network.jobs.ChangePinJob;
import telvera.sdk.network.jobs.CountGetHistoryJob;
import telvera.sdk.network.jobs.ForgotPinJob;
import telvera.sdk.network.jobs.GetAcquiringInstitutionsJob;
import telvera.sdk.network.jobs.GetAdvertJob;
import telvera.sdk.network.jobs.GetAvailableCurrenciesJob;
import telvera.sdk.network.jobs.GetBillingOrganisationsJob;
import telvera.sdk.network.jobs.GetBinRangeJob;
import telvera.sdk.network.jobs.GetDevicesJob;
import telvera.sdk.network.jobs.GetEmvSettingsJob;
import telvera.sdk.network.jobs.GetInstalmentsJob;
import telvera.sdk.network.jobs.GetMerchantInfoJob;
import telvera.sdk.network.jobs.GetOperatorsJob;
import telvera.sdk.network.jobs.GetPendingSettlementSummaryJob;
import telvera.sdk.network.jobs.GetProviderExtraDataJob;
import telvera.sdk.network.jobs.GetSignatureJob;
import telvera.sdk.network.jobs.GetStatisticsJob;
import telvera.sdk.network.jobs.GetTransactionDetailJob;
import telvera.sdk.network.jobs.GetTransactionJob;
import telvera.sdk.network.jobs.GetTransactionPostProcessingDetailJob;
import telvera.sdk.network.jobs.GetVersionJob;
import telvera.sdk.network.jobs.HistoryReceiptJob;
import telvera.sdk.network.jobs.JournalJob;
import telvera.sdk.network.jobs.LogoutJob;
import telvera.sdk.network.jobs.LoyaltyQueryJob;
import telvera.sdk.network.jobs.LoyaltyTransactionJob;
import telvera.sdk.network.jobs.LoyaltyUpdateJob;
import telvera.sdk.network.jobs.OnlineVoidJob;
import telvera.sdk.network.jobs.PageGetHistoryJob;
import telvera.sdk.network.jobs.ProcessTlvJob;
import telvera.sdk.network.jobs.ProviderPostProcessingJob;
import telvera.sdk.network.jobs.QueryBinJob;
import telvera.sdk.network.jobs.RangeGetHistoryJob;
import telvera.sdk.network.jobs.SearchHistoryJob;
import telvera.sdk.network.jobs.SendLogJob;
import telvera.sdk.network.jobs.SingleReceiptJob;
import telvera.sdk.network.jobs.SpJob;
import telvera.sdk.network.jobs.SpJobManager;
import telvera.sdk.network.jobs.SubmitSettlementRequestJob;
import telvera.sdk.network.jobs.TransactionNotificationJob;
import telvera.sdk.network.jobs.UpdateOperatorJob;
import telvera.sdk.network.jobs.UploadImageJob;
import telvera.sdk.network.jobs.UploadSignatureJob;
import telvera.sdk.network.jobs.VerifyDeviceJob;
import telvera.sdk.network.jobs.VerifyMerchantJob;
import telvera.sdk.persistence.AcquiringInstitutionDataManager;
import telvera.sdk.persistence.AvailableCurrenciesDataManager;
import telvera.sdk.persistence.BillingOrganisationDataManager;
import telvera.sdk.persistence.EmvSettingsDataManager;
import telvera.sdk.persistence.InstalmentsDataManager;
import telvera.sdk.persistence.MerchantDataManager;
import telvera.sdk.utils.BinMapUtils;
import telvera.sdk.utils.VersionHandler;

/**
 * Job results reach callbacks on the main thread. Cache hits in the getters, and the early error
 * in submitOnlineVoid, call back at once on whichever thread made the call, so callers should not
 * assume either thread.
 */
public class ServiceWrapperImpl implements ServiceWrapper {
    /**
     * Byte table that decode walks to rebuild log and error texts. Some of its bytes are also read
     * directly as arguments to decode, so changing or reordering any entry can alter several
     * messages at once and can push decode past the end of the array.
     */
    private static final byte[] STRING_DATA = new byte[]{90, -31, -36, 62, -25, -14, 14, -6, 6, -14, -7, 83, -74, -11, 82, -79, -2, -6, 83, -87, 16, -14,
            8, 2, -4, 3, 0, 53, 1, -16, 33, -20, 1, -3, -5, -8, -5, 83, -68, 1, -12, -1, 6, 0, 1, -16, 31, -31, 16,
            -14, -6, 17, -3, -18, 10, -7, 0, 77, -68, 1, -12, -1, 6, 0, 67, -83, -1, 3, 51, 25, -6, -13, 12, -80,
            -32, -16, 16, -6, -2, -6, 6, 70, -38, -9, -10, 53, -52, -19, -16, -1, 10, -6, 6, -13, 82, -71, -13, 2,
            1, 76, -84, 13, -14, -5, 16, -14, -9, -10, 53, -52, -19, -16, -1, 10, -6, 6, -13, 82, -74, -11, 82, -66,
            -12, -7, 12, 3, -4, -22, 88, -68, 1, -3, -6, 2, 0, 4, 11, 2, -20, 14, 21, -34, 10, -14, 16, -20, 4, -4,
            -2, 82, -68, 1, -12, -1, 6, 0, 1, -16, 31, -31, 16, -14, -6, 17, -3, -18, 10, -7, 0, 77, -68, 1, -12,
            -1, 6, 0, 67, -86, -1, 11, 4, 41, 25, -6, -13, 12, -80, 1, -16, 38, -25, -14, 14, -6, 6, -14, -7, 42,
            -38, 7, -10, 78, -68, 1, -12, -1, 6, 0, -41, 1, -2, 83, -86, 1, 13, 68, -70, -5, -12, 11, 2, -14, 81,
            -85, 1, 16, -14, -6, 17, -3, -18, 10, -7, 0, 36, -28, 67, -80, -4, 81, -83, -1, 3, 16, -14, 8, 2, -20,
            52, -34, -18, 12, 5, -3, 68, -68, 1, -12, -1, 6, 0, 13, -10, 9, 27, -34, -11, -2, 4, -4, -8, 88, -68, 1,
            -12, -1, 6, 0, 1, -16, -5, -2, 2, 12, 24, -26, 3, -4, 67, -68, 1, -12, -1, 6, 0, 1, -16, 31, -31, 16,
            -14, -6, 17, -3, -18, 10, -7, 0, 29, -32, -5, -2, 35, -35, 2, 11, -3, -15, -1, 9, -6, 6, 34, -34, -16,
            18, -9, -4, 75, -68, 1, -12, -1, 6, 0, 1, -16, 35, -35, 8, -6, -7, 43, -34, -11, -2, 4, -4, -8, 88, -68,
            1, -12, -1, 6, 0, -4, 7, -9, -7, 0, 83, -68, 1, -12, -1, 6, 0, 1, -16, 35, -22, -10, 9, -6, -6, 6, 19,
            -19, -16, -1, 7, 6, -9, 7, -10, -7, 32, -35, 7, -1, 11, -18, -8, 88, -68, 1, -12, -1, 6, 0, 1, -16, 47,
            -34, -18, 12, 5, -3, -15, 82, -68, 1, -12, -1, 6, 0, 1, -16, 36, -34, 10, -14, 16, -20, 4, -4, -2, 82,
            -68, 1, -12, -1, 6, 0, -10, -4, 10, -9, -6, 35, -26, -6, 77, -68, 1, -12, -1, 6, 0, -5, 15, -14, -8, 54,
            -40, -6, 77, -68, 1, -12, -1, 6, 0, -24, -1, 0, 67, -35, -8, -6, 45, -83, 16, -14, 6, 1, 68, -83, 12,
            -2, -13, 12, -15, 10, 1, -16, 29, -16, -14, -2, 9, -7, 0, 77, -68, 1, -12, -1, 6, 0, 1, -16, 32, -23, 1,
            -8, 12, -20, -2, 2, 12, 68, -68, 1, -12, -1, 6, 0, -6, 6, -14, 6, 1, 20, -26, -6, 77, -68, 1, -12, -1,
            6, 0, 1, -16, 31, -31, 16, -14, -6, 17, -3, -18, 10, -7, 0, 41, -34, -16, 18, -9, -4, 75, -68, 1, -12,
            -1, 6, 0, 4, 3, -4, 13, -4, 16, -23, 1, -8, 12, -20, -2, 2, 12, 68, -68, 1, -12, -1, 6, 0, 1, -12, 8,
            -19, 8, 10, -20, 14, 33, -45, 0, -9, 16, -10, 4, 3, -10, 10, -3, 30, -32, -1, 68, -68, 1, -12, -1, 6, 0,
            16, -14, 8, 2, -20, 43, -25, -14, 14, -6, 6, -14, -7, 83, -68, 1, -12, -1, 6, 0, -4, -11, 23, -12, -9,
            -6, 39, -37, 15, -14, -8, 88, -68, 1, -12, -1, 6, 0, -3, 2, 11, -3, -15, -1, 30, -25, -11, 85, -68, 1,
            -12, -1, 6, 0, 12, -2, -13, 12, -15, 10, 34, -41, -10, 34, -19, -16, -1, 10, -6, 6, -13, 82, -68, 1,
            -12, -1, 6, 0, -10, 6, 3, -18, 33, -22, -14, -2, 9, -11, -2, 14, -10, -7, 47, -30, -20, 18, 64, -68, 1,
            -12, -1, 6, 0, 13, -10, 9, 23, -36, 7, 70, -68, 1, -12, -1, 6, 0, -4, -1, 20, -34, 10, -14, 16, -20, 4,
            -4, 81, -68, 1, -12, -1, 6, 0, -3, 18, -12, 3, -12, 32, -19, -16, -1, 7, 6, -9, 7, -10, -7, 83, -68, 1,
            -12, -1, 6, 0, 4, 3, -4, 13, -4, 26, -37, 11, -7, 1, 68, -68, 1, -12, -1, 6, 0, 1, -16, 35, -35, 2, -8,
            12, 4, -2, -14, 44, -52, 3, 1, 16, 28, -30, -20, 18, 64, -68, 1, -12, -1, 6, 0, -4, -11, 23, -12, -9,
            -6, 36, -31, 16, -14, -6, 17, -3, -18, 10, -7, 0, 77, -68, 1, -12, -1, 6, 0, -2, 18, -18, -3, 35, -35,
            2, -8, 12, 4, -2, -14, 33, -32, -5, -2, 35, -35, 2, 11, -3, -15, -1, 9, -6, 6, 70, -68, 1, -12, -1, 6,
            0};
    /**
     * Offsets decode's start position in two calls. getTransaction passes 164 | 0x200 = 676 as the
     * index key, and refreshEmvSettings passes 164 + 4 = 168.
     */
    private static final int STRING_KEY = 164;

    /**
     * Application context taken in the constructor, so this wrapper keeps the process-wide context
     * rather than the Context it was handed. Every data manager lookup and the session-expired
     * string use it.
     */
    private final Context appContext;
    /**
     * Supplies each job's result Single and the queue that runs jobs. Each method passes the same
     * job instance first to getListener and then, inside subscribeAndQueue, to queue.
     */
    private final SpJobManager jobManager;

    /**
     * Package-private, so only code in telvera.sdk.network can create the wrapper; a null context
     * throws here through getApplicationContext.
     */
    ServiceWrapperImpl(Context context, SpJobManager jobManager) {
        this.appContext = context.getApplicationContext();
        this.jobManager = jobManager;
    }

    /**
     * Gate used only by verifyDevice. verifyMerchant fills this store on success and
     * clearPersistentData empties it. With nothing stored, this method warns, fails the callback
     * with an SpSessionException carrying the localized session-expired text, and returns false,
     * so the caller must skip its request. The callback must be non-null here, unlike in
     * subscribeAndQueue.
     */
    protected boolean isMerchantVerified(SpCallback<?> callback) {
        if (MerchantDataManager.getInstance(appContext).load() == null) {
            byte key = STRING_DATA[72];
            SpLogger.w(decode(key, (short) (key | 0x330), STRING_DATA[181]));
            callback.onError(new SpSessionException(appContext.getString(R.string.sp__session_expired)));
            return false;
        }
        return true;
    }

    /**
     * Shared tail of every queued request: it threads the Single, subscribes a relay observer,
     * then queues the job. T is the job's type parameter and S the result type; the compiler does
     * not tie the two together, and callers passing raw Singles skip the check on S entirely.
     */
    protected <T, S> Disposable subscribeAndQueue(Single<S> request, SpJob<T> job, @Nullable final SpCallback<S> callback) {
        // subscribeOn moves the subscription onto the IO scheduler so the caller is not blocked,
        // and observeOn hands onSuccess and onError to the Android main thread.
        Single<S> req = request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        DisposableSingleObserver<S> observer = req.subscribeWith(new DisposableSingleObserver<S>() {
            @Override
            public void onSuccess(@NonNull S result) {
                // A null callback, as refreshBinRange and refreshEmvSettings pass, lets the
                // request run for its side effects while the result and any error are dropped.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (callback != null) {
                    // Errors reach callers only as SpException. An SpException passes through
                    // unchanged, while any other Throwable is replaced by a new SpException built
                    // from its message alone; for example an IOException keeps its text but not
                    // its type.
                    callback.onError(e instanceof SpException ? (SpException) e : new SpException(e.getMessage()));
                }
            }
        });
        // Queuing comes after subscribeWith, so the observer is already attached to the listener's
        // Single when the job is handed over.
        jobManager.queue(job);
        // Disposing the returned observer stops further callback delivery; the public methods here
        // do not keep it.
        return observer;
    }

    @Override
    public void getVersion(GetVersionCallback callback) {
        SpLogger.i(decode((byte) STRING_DATA[135], 347, (byte) STRING_DATA[451]));
        // Clears the network session before the version job is even built, so any earlier session
        // is gone whether or not the check succeeds.
        NetworkModule.getInstance(appContext).clearSession();
        final GetVersionJob job = new GetVersionJob();
        // Raw Single, so the Consumer sees Object and must cast. If the job yields something other
        // than a Version, the cast throws; doOnSuccess then turns the success into an error for
        // the callback.
        final Single request = jobManager.getListener(job)
                .doOnSuccess(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object version) throws Exception {
                        SpLogger.i(String.valueOf(version));
                        // Records the check that verifyMerchant requires; throws when an update is due.
                        VersionHandler.handleVersionResponse((Version) version, appContext);
                    }
                });
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void verifyMerchant(String externalId, String merchantId, String secretKey, VerifyMerchantCallback callback) {
        byte key = STRING_DATA[22];
        SpLogger.i(decode(key, (short) (key | 0xd6), STRING_DATA[26]));
        final VerifyMerchantJob job = new VerifyMerchantJob(externalId, merchantId, secretKey);
        final Single request = jobManager.getListener(job)
                .doOnSuccess(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object merchant) throws Exception {
                        // If saving throws, doOnSuccess turns the success into an error, so the
                        // callback never receives a merchant that failed to be stored.
                        MerchantDataManager.getInstance(appContext).save((VerifiedMerchantInfo) merchant);
                    }
                });
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void queryBin(TlvData tlvData, TransactionType transactionType, Currency currency, @Nullable UUID uuid, boolean isQrTransaction, QueryBinCallback callback) {
        byte key = STRING_DATA[23];
        SpLogger.i(decode(key, (short) (key | 0x17c), STRING_DATA[252]));
        final QueryBinJob job = new QueryBinJob(tlvData, transactionType.getTypeEnumId(), currency, uuid, isQrTransaction);
        final Single request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void processTlv(LinkedHashMap<String, Object> request, SpCallback<Transaction> callback) {
        SpLogger.i(decode((byte) STRING_DATA[135], 184, (byte) STRING_DATA[8]));
        final ProcessTlvJob job = new ProcessTlvJob(request);
        final Single<Transaction> single = jobManager.getListener(job);
        subscribeAndQueue(single, job, callback);
    }

    @Override
    public void refreshBinRange() {
        // Skips both the log and the request when BinMapUtils reports no refresh is due, so
        // repeated calls queue nothing.
        if (BinMapUtils.needBinRangeRefresh(appContext)) {
            SpLogger.i(decode((byte) STRING_DATA[263], 368, (byte) -STRING_DATA[455]));
            final GetBinRangeJob job = new GetBinRangeJob();
            final Single request = jobManager.getListener(job)
                    .doOnSuccess(new Consumer<Object>() {
                        @Override
                        public void accept(@NonNull Object binRange) throws Exception {
                            SpLogger.d(String.valueOf(binRange));
                        }
                    });
            // No callback: the fetched range is only logged at debug level, and a failure is
            // dropped silently by subscribeAndQueue.
            subscribeAndQueue(request, job, null);
        }
    }

    @Override
    public void uploadSignature(@NonNull UUID transactionUuid, Bitmap bmp, UploadSignatureCallback callback) {
        SpLogger.i(decode((byte) STRING_DATA[263], 272, (byte) STRING_DATA[28]));
        final UploadSignatureJob job = new UploadSignatureJob(transactionUuid, bmp);
        final Single<Boolean> request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void sendNotification(@NonNull UUID transactionUuid, String type, String emailOrPhone, @Nullable Map<String, Object> extras, SendNotificationCallback callback) {
        final TransactionNotificationJob job = new TransactionNotificationJob(transactionUuid, type, emailOrPhone, extras);
        final Single<Boolean> result = jobManager.getListener(job);
        subscribeAndQueue(result, job, callback);
    }

    @Override
    public void sendHistory(String emailOrPhone, Date startDate, Date endDate, SendNotificationCallback callback) {
        SpLogger.i(decode((byte) STRING_DATA[252], 571, (byte) STRING_DATA[25]));
        final JournalJob job = new JournalJob(emailOrPhone, startDate, endDate);
        final Single<Boolean> result = jobManager.getListener(job);
        subscribeAndQueue(result, job, callback);
    }

    @Override
    public void searchHistory(int transactionTypeEnumId, @NonNull TelveRa.SearchHistoryParam param, GetHistoryCallback callback) {
        final SearchHistoryJob job = new SearchHistoryJob(transactionTypeEnumId, param);
        final Single request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void getHistoryWithCount(int transactionTypeEnumId, GetHistoryCallback callback) {
        final CountGetHistoryJob job = new CountGetHistoryJob(transactionTypeEnumId);
        final Single request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void getHistory(int transactionTypeEnumId, boolean isDescending, GetHistoryCallback callback) {
        final PageGetHistoryJob job = new PageGetHistoryJob(transactionTypeEnumId, isDescending);
        final Single request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void getHistoryWithInterval(Date startDate, Date endDate, GetHistoryCallback callback) {
        final RangeGetHistoryJob job = new RangeGetHistoryJob(startDate, endDate);
        final Single request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void getOperators(GetOperatorCallback callback) {
        byte key = STRING_DATA[8];
        SpLogger.i(decode(key, (short) (key | 0x199), STRING_DATA[451]));
        final GetOperatorsJob job = new GetOperatorsJob();
        final Single<List<Operator>> request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void updateOperators(Operator operator, UpdateOperatorCallback callback) {
        byte key = STRING_DATA[263];
        SpLogger.i(decode(key, (short) (key | 0x2b0), STRING_DATA[28]));
        final UpdateOperatorJob job = new UpdateOperatorJob(operator);
        final Single<Boolean> request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void getAvailableCurrencies(GetAvailableCurrenciesCallback callback) {
        List<Currency> cachedList = AvailableCurrenciesDataManager.getInstance(appContext).load();
        if (cachedList != null && !cachedList.isEmpty()) {
            // Called synchronously on the caller's thread, not through the main-thread path of
            // subscribeAndQueue.
            callback.onSuccess(cachedList);
        } else {
            GetAvailableCurrenciesJob job = new GetAvailableCurrenciesJob();
            Single<List<Currency>> request = jobManager.getListener(job)
                    .doOnSuccess(new Consumer<List<Currency>>() {
                        @Override
                        public void accept(@NonNull List<Currency> currencies) throws Exception {
                            // A save failure here turns the fetched result into an error for the
                            // callback.
                            AvailableCurrenciesDataManager.getInstance(appContext).save(currencies);
                        }
                    });
            subscribeAndQueue(request, job, callback);
        }
    }

    @Override
    public void getSignature(@NonNull UUID transactionUuid, GetSignatureCallback callback) {
        SpLogger.i(decode((byte) STRING_DATA[8], 331, (byte) STRING_DATA[451]));
        final GetSignatureJob job = new GetSignatureJob(transactionUuid);
        final Single<Bitmap> request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void forgotPin(String externalId, String email, ForgotPinCallback callback) {
        SpLogger.i(decode((byte) STRING_DATA[25], 397, (byte) STRING_DATA[20]));
        final ForgotPinJob job = new ForgotPinJob(externalId, email);
        final Single<Boolean> request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void logout(LogoutCallback callback) {
        byte key = STRING_DATA[26];
        SpLogger.i(decode(key, (short) (key | 0x1dc), STRING_DATA[54]));
        final LogoutJob job = new LogoutJob();
        final Single request = jobManager.getListener(job)
                .doOnSuccess(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object result) throws Exception {
                        clearPersistentData();
                    }
                });
        subscribeAndQueue(request, job, callback);
    }

    /**
     * Empties every local store this class fills: the verified merchant, the acquiring
     * institution, billing organisation, instalment and currency lists, and the EMV settings. It
     * also calls BinMapUtils.notifyRefreshBinRange. Afterwards isMerchantVerified refuses
     * requests, and the cached getters queue a job on their next call.
     */
    public void clearPersistentData() {
        SpLogger.i(decode((byte) STRING_DATA[101], 144, (byte) STRING_DATA[377]));
        MerchantDataManager.getInstance(appContext).clear();
        AcquiringInstitutionDataManager.getInstance(appContext).clear();
        BillingOrganisationDataManager.getInstance(appContext).clear();
        InstalmentsDataManager.getInstance(appContext).clear();
        BinMapUtils.notifyRefreshBinRange(appContext);
        AvailableCurrenciesDataManager.getInstance(appContext).clear();
        EmvSettingsDataManager.getInstance(appContext).clear();
    }

    @Override
    public void getStatistics(Date startDate, Date endDate, boolean isCurrentDay, GetStatisticsCallback callback) {
        final GetStatisticsJob job = new GetStatisticsJob(startDate, endDate, isCurrentDay);
        final Single<List<Statistics>> request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void getTransaction(@NonNull UUID transactionUuid, GetTransactionCallback callback) {
        // The index key here is 164 | 0x200 = 676, so decode starts after table position 155. The
        // UUID goes to the logger as an extra argument.
        SpLogger.i(decode((byte) STRING_DATA[377], (short) (STRING_KEY | 0x200), (byte) STRING_DATA[451]), transactionUuid);
        final GetTransactionJob job = new GetTransactionJob(transactionUuid);
        final Single<TransactionResult> request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void getTransaction(@NonNull String acqTxnRef, GetTransactionCallback callback) {
        // Uses the same GetTransactionJob as the UUID overload but keyed by acqTxnRef. No
        // emptiness check is made here, unlike in submitOnlineVoid.
        SpLogger.i(decode((byte) STRING_DATA[325], 788, (byte) STRING_DATA[451]), acqTxnRef);
        final GetTransactionJob job = new GetTransactionJob(acqTxnRef);
        final Single<TransactionResult> request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void getReceipt(@NonNull UUID transactionUuid, TelveRa.ReceiptFormat receiptFormat, @Nullable Map<String, Object> extras, GetReceiptCallback callback) {
        byte key = STRING_DATA[135];
        SpLogger.i(decode(key, (short) (key | 0x320), STRING_DATA[451]));
        final SingleReceiptJob job = new SingleReceiptJob(transactionUuid, receiptFormat, extras);
        // The job yields receipt text, and ReceiptMapper turns it into prepared printing
        // definitions. The callback therefore receives a List, and a parse failure arrives as an
        // error.
        final Single request = jobManager.getListener(job)
                .map(new ReceiptMapper());
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void getPrintHistory(Date startDate, Date endDate, GetReceiptCallback callback) {
        SpLogger.i(decode((byte) STRING_DATA[263], 497, (byte) STRING_DATA[451]));
        final HistoryReceiptJob job = new HistoryReceiptJob(startDate, endDate);
        // Same mapping as getReceipt, applied to the HistoryReceiptJob result.
        final Single request = jobManager.getListener(job)
                .map(new ReceiptMapper());
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void submitSettlement(SubmitSettlementCallback callback) {
        SpLogger.i(decode((byte) STRING_DATA[54], (short) (STRING_DATA[0] - 1), (byte) STRING_DATA[25]));
        SubmitSettlementRequestJob job = new SubmitSettlementRequestJob();
        Single request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void getDevices(GetDevicesCallback callback) {
        byte key = STRING_DATA[135];
        SpLogger.i(decode(key, (short) (key | 0x1ab), STRING_DATA[451]));
        final GetDevicesJob job = new GetDevicesJob();
        final Single request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void getMerchantInfo(GetMerchantInfoCallback callback) {
        SpLogger.i(decode((byte) STRING_DATA[263], 645, (byte) STRING_DATA[451]));
        final GetMerchantInfoJob job = new GetMerchantInfoJob();
        final Single request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void getBillingOrganisations(GetBillingOrganisationCallback callback) {
        List<BillingOrganisation> cachedList = BillingOrganisationDataManager.getInstance(appContext).load();
        if (cachedList != null && !cachedList.isEmpty()) {
            callback.onSuccess(cachedList);
        } else {
            GetBillingOrganisationsJob job = new GetBillingOrganisationsJob();
            Single<List<BillingOrganisation>> request = jobManager.getListener(job)
                    .doOnSuccess(new Consumer<List<BillingOrganisation>>() {
                        @Override
                        public void accept(@NonNull List<BillingOrganisation> billingOrganisations) throws Exception {
                            BillingOrganisationDataManager.getInstance(appContext).save(billingOrganisations);
                        }
                    });
            subscribeAndQueue(request, job, callback);
        }
    }

    @Override
    public void getAcquiringInstitutions(GetAcquiringInstitutionCallback callback) {
        List<AcquiringInstitution> cachedList = AcquiringInstitutionDataManager.getInstance(appContext).load();
        if (cachedList != null && !cachedList.isEmpty()) {
            callback.onSuccess(cachedList);
        } else {
            GetAcquiringInstitutionsJob job = new GetAcquiringInstitutionsJob();
            Single<List<AcquiringInstitution>> request = jobManager.getListener(job)
                    .doOnSuccess(new Consumer<List<AcquiringInstitution>>() {
                        @Override
                        public void accept(@NonNull List<AcquiringInstitution> acquiringInstitutions) throws Exception {
                            AcquiringInstitutionDataManager.getInstance(appContext).save(acquiringInstitutions);
                        }
                    });
            subscribeAndQueue(request, job, callback);
        }
    }

    @Override
    public void sendLog(String message, SendLogCallback callback) {
        byte key = STRING_DATA[28];
        SpLogger.i(decode(key, (short) (key | 0x76), STRING_DATA[25]));
        SendLogJob job = new SendLogJob(message);
        Single<Boolean> request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void verifyDevice(String merchantId, String secretKey, final String serialNo,
                             String model, String buildNo, TransactionType transactionType,
                             @Nullable String qrCustomerId, @Nullable String qrCustomerTerminalId, VerifyDeviceCallback callback) {
        SpLogger.i(decode((byte) STRING_DATA[8], 589, (byte) STRING_DATA[26]));
        if (isMerchantVerified(callback)) {
            // transactionType is passed whole here, whereas queryBin sends only its enum id.
            final VerifyDeviceJob job = new VerifyDeviceJob(merchantId, secretKey, serialNo, model, buildNo, transactionType);
            Single request = jobManager.getListener(job);
            subscribeAndQueue(request, job, callback);
        }
    }

    @Override
    public void loyaltyQuery(TlvData tlvData, @Nullable UUID uuid, SpCallback<Loyalty> callback) {
        // uuid may be null and is passed to the job unchanged; the callback receives a Loyalty.
        SpLogger.i(decode((byte) STRING_DATA[8], 202, (byte) STRING_DATA[54]));
        final LoyaltyQueryJob job = new LoyaltyQueryJob(tlvData, uuid);
        final Single<Loyalty> request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void loyaltyTransaction(@NonNull LoyaltyTransactionArgs txnArgs, TlvData tlvData, @Nullable UUID uuid, SpCallback<LoyaltyTransaction> callback) {
        SpLogger.i(decode((byte) STRING_DATA[72], (short) STRING_DATA[284], (byte) STRING_DATA[54]));
        final LoyaltyTransactionJob job = new LoyaltyTransactionJob(txnArgs, tlvData, uuid);
        final Single<LoyaltyTransaction> request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void loyaltyUpdate(TlvData tlvData, @Nullable UUID uuid, LoyaltyTransactionArgs txnArgs, List<RedemptionArg> redemptionArgs, SpCallback<LoyaltyTransaction> callback) {
        // The job takes its arguments in a different order from this method: txnArgs, tlvData,
        // redemptionArgs, uuid. No log line is written for this call.
        final LoyaltyUpdateJob job = new LoyaltyUpdateJob(txnArgs, tlvData, redemptionArgs, uuid);
        final Single<LoyaltyTransaction> request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void getProviderExtraData(String providerId, @Nullable Map<String, Object> extraData, GetProviderExtraDataCallback callback) {
        SpLogger.i(decode((byte) STRING_DATA[6], (short) (STRING_DATA[68] - 1), (byte) STRING_DATA[451]));
        final GetProviderExtraDataJob job = new GetProviderExtraDataJob(providerId, extraData);
        final Single<ExtraDataContainer> request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void startProviderPostProcessing(@NonNull UUID referenceId, String transactionType, Map<String, Object> extras, ProviderPostProcessingCallback callback) {
        SpLogger.i(decode((byte) STRING_DATA[140], (short) STRING_DATA[26], (byte) STRING_DATA[25]));
        final ProviderPostProcessingJob job = new ProviderPostProcessingJob(referenceId, transactionType, extras);
        final Single<ExtraDataContainer> request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void getPendingSettlementSummary(GetPendingSettlementSummaryCallback callback) {
        SpLogger.i(decode((byte) STRING_DATA[140], 464, (byte) STRING_DATA[451]));
        final GetPendingSettlementSummaryJob getPendingSettlementSummaryJob = new GetPendingSettlementSummaryJob();
        final Single request = jobManager.getListener(getPendingSettlementSummaryJob);
        subscribeAndQueue(request, getPendingSettlementSummaryJob, callback);
    }

    @Override
    public void getInstalments(GetInstalmentsCallback callback) {
        List<Instalment> cachedList = InstalmentsDataManager.getInstance(appContext).load();
        if (cachedList != null) {
            callback.onSuccess(cachedList);
        } else {
            GetInstalmentsJob job = new GetInstalmentsJob();
            Single<List<Instalment>> request = jobManager.getListener(job)
                    .doOnSuccess(new Consumer<List<Instalment>>() {
                        @Override
                        public void accept(@NonNull List<Instalment> instalments) throws Exception {
                            InstalmentsDataManager.getInstance(appContext).save(instalments);
                        }
                    });
            subscribeAndQueue(request, job, callback);
        }
    }

    /**
     * Picks the void key before queuing anything. The UUID wins whenever it is non-null, and
     * acqTxnRef is used only when the UUID is null and the reference is non-empty. Otherwise the
     * callback fails at once with no job queued. For example, null with "" gives the error, while
     * a UUID plus a reference sends only the UUID.
     */
    @Override
    public void submitOnlineVoid(UUID transactionUuid, String acqTxnRef, OnlineVoidCallback callback) {
        final OnlineVoidJob job;
        if (transactionUuid != null) {
            job = new OnlineVoidJob(transactionUuid);
        } else if (!TextUtils.isEmpty(acqTxnRef)) {
            job = new OnlineVoidJob(acqTxnRef);
        } else {
            job = null;
        }

        if (job != null) {
            final Single request = jobManager.getListener(job);
            subscribeAndQueue(request, job, callback);
        } else {
            // The error text is rebuilt by decode and reaches the callback synchronously on the
            // caller's thread.
            callback.onError(new SpException(decode((byte) STRING_DATA[632], 624, (byte) STRING_DATA[181])));
        }
    }

    @Override
    public void changePin(String oldPin, String newPin, ChangePinCallback callback) {
        SpLogger.i(decode((byte) STRING_DATA[25], 313, (byte) STRING_DATA[377]));
        final ChangePinJob job = new ChangePinJob(oldPin, newPin);
        Single<Boolean> request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void getTransactionDetail(UUID transactionUuid, GetTransactionDetailCallback callback) {
        SpLogger.i(decode((byte) STRING_DATA[6], 298, (byte) STRING_DATA[451]));
        final GetTransactionDetailJob job = new GetTransactionDetailJob(transactionUuid);
        Single request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void getTransactionPostProcessingDetail(UUID transactionUuid, GetTransactionPostProcessingCallback callback) {
        SpLogger.i(decode((byte) STRING_DATA[797], 537, (byte) STRING_DATA[451]));
        final GetTransactionPostProcessingDetailJob job = new GetTransactionPostProcessingDetailJob(transactionUuid);
        Single request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void captureLead(Lead args, CaptureLeadCallback callback) {
        SpLogger.i(decode((byte) STRING_DATA[252], 554, (byte) STRING_DATA[377]));
        final CaptureLeadJob job = new CaptureLeadJob(args);
        final Single<Boolean> request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void addOperator(Operator operator, AddOperatorCallback callback) {
        SpLogger.i(decode((byte) STRING_DATA[252], 106, (byte) STRING_DATA[140]));
        final AddOperatorJob job = new AddOperatorJob(operator);
        final Single<Boolean> request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void uploadImage(UUID transactionUuid, Bitmap bmp, UploadImageCallback callback) {
        SpLogger.i(decode((byte) STRING_DATA[252], (short) STRING_DATA[64], (byte) STRING_DATA[28]));
        final UploadImageJob job = new UploadImageJob(transactionUuid, bmp);
        final Single<Boolean> request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void calculateConvenienceFee(TransactionType transactionType, UUID referenceId, BigDecimal amount, CalculateFeeCallback callback) {
        byte key = STRING_DATA[51];
        SpLogger.i(decode(key, (short) (key | 0xea), STRING_DATA[377]));
        final CalculateFeeJob job = new CalculateFeeJob(transactionType, referenceId, amount);
        final Single request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    @Override
    public void refreshEmvSettings() {
        // Index key 164 + 4 = 168, so decode starts after table position 663.
        SpLogger.i(decode((byte) STRING_DATA[72], (short) (STRING_KEY + 4), (byte) STRING_DATA[135]));
        EmvSettings emvSettings = EmvSettingsDataManager.getInstance(appContext).load();
        if (emvSettings == null || !emvSettings.isValid()) {
            byte key = STRING_DATA[524];
            // The index key ORs a table byte with 0x2e2, and the value key keeps only the 0x38
            // bits of that index, so it is one of 0, 8, 16 and so on up to 56.
            short index = (short) (key | 0x2e2);
            SpLogger.d(decode(key, index, (byte) (index & 0x38)));
            final GetEmvSettingsJob job = new GetEmvSettingsJob();
            final Single<EmvSettings> request = jobManager.getListener(job)
                    .doOnSuccess(new Consumer<EmvSettings>() {
                        @Override
                        public void accept(@NonNull EmvSettings settings) throws Exception {
                            // The next refreshEmvSettings call finds this saved value and skips
                            // the job while isValid holds.
                            EmvSettingsDataManager.getInstance(appContext).save(settings);
                        }
                    });
            subscribeAndQueue(request, job, null);
        } else {
            // The value key here is the literal 49 rather than a table byte.
            SpLogger.d(decode((byte) STRING_DATA[51], 726, 49));
        }
    }

    @Override
    public void getAdvert(TelveRa.BannerSize bannerSize, GetAdvertCallback callback) {
        SpLogger.i(decode((byte) STRING_DATA[252], 106, (byte) STRING_DATA[140]));
        final GetAdvertJob job = new GetAdvertJob(bannerSize);
        final Single<Banner> request = jobManager.getListener(job);
        subscribeAndQueue(request, job, callback);
    }

    // Maps the result of the receipt jobs before it reaches the callback.
    private class ReceiptMapper implements Function<String, List<AbstractPrintingDefinition>> {
        /**
         * Parses the whole text into definitions, then calls parse on each in place, so the
         * returned list holds the same objects, now prepared. Any exception from either step
         * surfaces through the Single as the callback's error, and an empty list passes through
         * unchanged.
         */
        @Override
        public List<AbstractPrintingDefinition> apply(@NonNull String receipt) throws Exception {
            // The receipt text becomes its printing definitions, each parsed and ready to print.
            List<AbstractPrintingDefinition> definitions = PrintingDefinitionParser.parse(receipt);
            for (AbstractPrintingDefinition definition : definitions) {
                definition.parse();
            }
            return definitions;
        }
    }

    // Rebuilds a string from STRING_DATA: each character is the previous one minus the next data byte minus one.
    private static String decode(int lengthKey, int indexKey, int valueKey) {
        // The output is lengthKey + 13 characters long, so lengthKey must be at least -12. A lower
        // value gives a zero or negative length, and the array allocation or the first write
        // throws.
        int length = lengthKey + 13;
        byte[] data = STRING_DATA;
        byte[] out = new byte[length];
        int last = length - 1;
        // The start position counts back from 831: indexKey 347 gives 484. Because index is
        // incremented before each read, the first byte used is 485. Reads run through 831 -
        // indexKey + length - 1, which must stay inside STRING_DATA.
        int index = 831 - indexKey;
        // The first character is 118 - valueKey, kept to its low 8 bits by the byte cast; for
        // example, valueKey 10 gives 108.
        int value = 118 - valueKey;
        int position = 0;
        while (true) {
            index++;
            out[position] = (byte) value;
            if (position == last) {
                // String(byte[], int) with 0 as the high byte makes each char the unsigned byte
                // value, so every character is in 0 to 255. intern returns the pooled instance, so
                // equal texts share one object.
                return new String(out, 0).intern();
            }
            position++;
            // A negative data byte raises the next value: 100 minus a byte of -5 minus 1 gives
            // 104. Anything beyond 8 bits is cut off by the cast on the next store.
            value = value - data[index] - 1;
        }
    }
}
