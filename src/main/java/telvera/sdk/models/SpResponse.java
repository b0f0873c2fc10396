package telvera.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * Base Response Model for Result
 */
public abstract class SpResponse {
    /**
     * Filled by Gson from the "status" key. It is null when the response omits that key.
     */
    @SerializedName("status")
    private Status mStatus;

    public Status getStatus() {
        return mStatus;
    }
}
