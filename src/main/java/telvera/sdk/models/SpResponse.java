/*
 * Gson-mapped wrapper that pairs the server's "status" object with a "result" payload whose type T
 * the caller chooses.
 */
package telvera.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * Base Response Model for Result data
 */
public class SpResponse<T> {
    @SerializedName("status")
    private Status mStatus;

    @SerializedName("result")
    private T result;

    public Status getStatus() {
        return mStatus;
    }

    public T getResult() {
        return result;
    }
}
