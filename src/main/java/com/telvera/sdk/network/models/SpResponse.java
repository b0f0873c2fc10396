/*
 * Gson-mapped response envelope pairing a "result" payload of type T with a "status" object.
 */
package com.telvera.sdk.network.models;

import com.google.gson.annotations.SerializedName;

public class SpResponse<T> {

    @SerializedName("result")
    private T mResult;
    @SerializedName("status")
    private Status mStatus;

    public Status getStatus() {
        return mStatus;
    }

    public T getResult() {
        return mResult;
    }
}
