/*
 * Holds the outcome of one post-processing step run for a transaction, filled by Gson from the
 * JSON keys named in each @SerializedName and read through plain getters. The request and response
 * payloads are nested objects kept as ExtraDataContainer, while the response code stays a raw
 * string.
 */
package telvera.sdk.models.transaction;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

import telvera.sdk.models.ExtraDataContainer;

public class TransactionPostProcessingDetail {

    @SerializedName("transaction_id") private UUID mTransactionId;
    @SerializedName("post_processing_id") private UUID mPostProcessingId;
    @SerializedName("post_processing_name") private String mPostProcessingName;
    /**
     * A missing post_processing_success key leaves this false, the same value as an explicit
     * failure.
     */
    @SerializedName("post_processing_success") private boolean mPostProcessingIsSuccessful;
    @SerializedName("post_processing_request_data") private ExtraDataContainer mPostProcessingRequestData;
    @SerializedName("post_processing_response") private ExtraDataContainer mPostProcessingResponse;
    @SerializedName("post_processing_response_code") private String mPostProcessingResponseCode;

    public UUID getTransactionId() {
        return mTransactionId;
    }

    public UUID getPostProcessingId() {
        return mPostProcessingId;
    }

    public String getPostProcessingName() {
        return mPostProcessingName;
    }

    public boolean isPostProcessingIsSuccessful() {
        return mPostProcessingIsSuccessful;
    }

    public ExtraDataContainer getPostProcessingRequestData() {
        return mPostProcessingRequestData;
    }

    public ExtraDataContainer getPostProcessingResponse() {
        return mPostProcessingResponse;
    }

    public String getPostProcessingResponseCode() {
        return mPostProcessingResponseCode;
    }
}
