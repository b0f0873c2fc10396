package telvera.sdk.models;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import telvera.sdk.utils.SpConstants;

/**
 * The status object is always returned when an operation is attempted at the
 * server.
 */
public class Status {
    /**
     * Stays 0 when the JSON has no "code" key.
     */
    @SerializedName("code")
    private int mResponseCode;

    @SerializedName("value")
    private String mValue;

    public int getResponseCode() {
        return mResponseCode;
    }

    /** If POS server contains value, show */
    @Nullable
    public String getValue() {
        return mValue;
    }

    /**
     * Evaluate the value of {@link #getResponseCode()} for SUCCESS
     */
    public boolean isValid() {
        // Validity depends on the code alone. value is not consulted.
        return getResponseCode() == SpConstants.SUCCESS_RESPONSE;
    }
}
