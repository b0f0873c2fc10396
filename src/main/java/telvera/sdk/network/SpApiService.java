/*
 * Each method builds a Retrofit Call that does nothing until it is executed or enqueued, and a
 * Call can run only once. Most functions use form-encoded POST, which puts the fields map into the
 * request body while the function name stays in the URL query. getBinRange and getEmvSettings are
 * the only GETs, and their map is appended to the query string instead. Retrofit turns each map
 * value into a string, and a null map or a null value makes the request fail when it is built. The
 * response type in each declaration tells the converter what to parse as the envelope's payload.
 */
package telvera.sdk.network;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import telvera.sdk.models.ExtraDataContainer;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.advert.Banner;
import telvera.sdk.models.billing.BillingOrganisation;
import telvera.sdk.models.currency.Currency;
import telvera.sdk.models.device.Device;
import telvera.sdk.models.device.EmvSettings;
import telvera.sdk.models.history.History;
import telvera.sdk.models.institutions.AcquiringInstitution;
import telvera.sdk.models.loyalty.Loyalty;
import telvera.sdk.models.loyalty.LoyaltyTransaction;
import telvera.sdk.models.merchant.Merchant;
import telvera.sdk.models.merchant.VerifiedMerchantInfo;
import telvera.sdk.models.operator.Operator;
import telvera.sdk.models.settlement.PendingSettlementSummary;
import telvera.sdk.models.statistics.Statistics;
import telvera.sdk.models.transaction.Bin;
import telvera.sdk.models.transaction.Instalment;
import telvera.sdk.models.transaction.QueryBinResult;
import telvera.sdk.models.transaction.Transaction;
import telvera.sdk.models.transaction.TransactionDetail;
import telvera.sdk.models.transaction.TransactionPostProcessingDetail;
import telvera.sdk.models.transaction.TransactionResult;
import telvera.sdk.models.version.Version;

/**
 * Retrofit declaration of the server API. Every endpoint hits the same path, and the "f" query
 * parameter selects the server function. Every response except getSignature arrives wrapped in
 * SpResponse.
 */
public interface SpApiService {
    /**
     * Because it begins with a slash, Retrofit resolves it against the host root and drops any
     * path already in the base URL; changing this string moves every endpoint at once.
     */
    String API_VERSION = "/v4/handler.v4.pay";

    // APP API

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<VerifiedMerchantInfo>> verifyMerchant(@Query("f") String function, @FieldMap Map<String, Object> fields);

    /**
     * Returns the full Merchant model, whereas verifyMerchant above yields VerifiedMerchantInfo.
     */
    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<Merchant>> getMerchantInfo(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<Device>> verifyDevice(@Query("f") String function, @FieldMap Map<String, Object> fields);

    /**
     * The operator functions split their results: listing returns a list of Operator, while add,
     * update, changePin and forgotPin return only a Boolean in the envelope.
     */
    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<List<Operator>>> getOperators(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<Boolean>> addOperator(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<Boolean>> updateOperators(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<Boolean>> changePin(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<Boolean>> forgotPin(@Query("f") String function, @FieldMap Map<String, Object> fields);

    /**
     * A GET rather than a POST, so the fields map becomes URL query parameters beside f and every
     * value appears in the URL.
     */
    @GET(API_VERSION)
    Call<SpResponse<List<Bin>>> getBinRange(@Query("f") String function, @QueryMap Map<String, Object> fields);

    @GET(API_VERSION)
    Call<SpResponse<EmvSettings>> getEmvSettings(@Query("f") String function, @QueryMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<Boolean>> processLog(@Query("f") String function, @FieldMap Map<String, Object> fields);

    /**
     * Declared with LinkedHashMap, so callers must pass an insertion-ordered map and the form
     * fields go out in that order; uploadImage below does the same.
     */
    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<BigDecimal>> calculateConvenienceFee(@Query("f") String function, @FieldMap LinkedHashMap<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<TransactionPostProcessingDetail>> getTransactionPostProcessingDetail(@Query("f") String function, @FieldMap Map<String, Object> fields);

    /**
     * Returns TransactionResult, the same payload type as submitVoidOnline, whereas processTlv
     * returns a bare Transaction.
     */
    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<TransactionResult>> getTransaction(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<TransactionDetail>> getTransactionDetail(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<List<Currency>>> getAvailableCurrencies(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<List<AcquiringInstitution>>> getAcquiringInstitutions(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<Version>> getVersion(@Query("f") String function, @FieldMap Map<String, Object> fields);

    /**
     * Returns the raw body instead of an SpResponse envelope, so the caller reads the bytes
     * itself. OkHttp requires the body to be closed after reading.
     */
    @FormUrlEncoded
    @POST(API_VERSION)
    Call<ResponseBody> getSignature(@Query("f") String function, @FieldMap Map<String, Object> fields);

    /**
     * Unlike getSignature above, storing a signature returns the usual envelope holding a Boolean.
     */
    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<Boolean>> persistSignature(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<Boolean>> uploadImage(@Query("f") String function, @FieldMap LinkedHashMap<String, Object> fields);

    /**
     * Submitting a settlement yields only a Boolean, while the pending summary below is parsed
     * into PendingSettlementSummary.
     */
    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<Boolean>> submitSettlement(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<PendingSettlementSummary>> getPendingSettlement(@Query("f") String function, @FieldMap Map<String, Object> fields);

    /**
     * Post-processing and the provider extra data call below both parse into ExtraDataContainer.
     */
    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<ExtraDataContainer>> postProcessing(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<ExtraDataContainer>> getExtraDataProvider(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<Boolean>> captureLead(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<Boolean>> sendNotification(@Query("f") String function, @FieldMap Map<String, Object> fields);

    /**
     * Search and getHistory below both yield a single History object rather than a list.
     */
    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<History>> searchHistory(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<List<Device>>> getDevices(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<TransactionResult>> submitVoidOnline(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<Boolean>> logout(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<Boolean>> loyaltyCancel(@Query("f") String function, @FieldMap Map<String, Object> fields);

    /**
     * Of the three loyalty endpoints, the query returns Loyalty, while transaction and update both
     * return LoyaltyTransaction.
     */
    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<Loyalty>> loyaltyQuery(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<LoyaltyTransaction>> loyaltyTransaction(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<LoyaltyTransaction>> loyaltyUpdate(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<List<Instalment>>> getInstalments(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<List<BillingOrganisation>>> getBillingOrganisations(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<List<Statistics>>> getStatistics(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<Banner>> getAdvert(@Query("f") String function, @FieldMap Map<String, Object> fields);

    /**
     * Returns QueryBinResult, a different type from the list of Bin fetched by getBinRange.
     */
    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<QueryBinResult>> queryBin(@Query("f") String function, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<History>> getHistory(@Query("f") String function, @FieldMap Map<String, Object> fields);

    /**
     * The receipt payload is parsed as a plain String, so any formatting travels inside that
     * string.
     */
    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<String>> getReceipt(@Query("f") String function, @FieldMap Map<String, Object> fields);

    /**
     * The map parameter is named transaction, but it is sent as ordinary form fields like every
     * other POST here.
     */
    @FormUrlEncoded
    @POST(API_VERSION)
    Call<SpResponse<Transaction>> processTlv(@Query("f") String function, @FieldMap Map<String, Object> transaction);

}
