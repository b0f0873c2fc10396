/*
 * Gson-mapped status block holding the numeric "code" and the text "value" of a response.
 */
package com.telvera.sdk.network.models;

import com.google.gson.annotations.SerializedName;

public class Status {
    @SerializedName("code")
    private int mCode;
    @SerializedName("value")
    private String mValue;

    public int getCode() {
        return mCode;
    }

    public String getValue() {
        return mValue;
    }
}
