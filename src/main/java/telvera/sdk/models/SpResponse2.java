package telvera.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * Base Response Model for Result data
 */
public class SpResponse2<T> extends SpResponse {
    /**
     * T is only filled with the right type when Gson is given the full generic Type.
     */
    @SerializedName("result")
    private T result;

    public T getResult() {
        return result;
    }
}
