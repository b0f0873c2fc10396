/*
 * Wraps a transaction result so it can travel through intents and bundles as a single JSON string
 * made by the SDK's shared Gson. The receiver gets a new object rebuilt from that JSON, not the
 * sender's instance.
 */
package com.telvera.telvera.models;

import android.os.Parcel;
import android.os.Parcelable;

import telvera.sdk.models.transaction.TransactionResult;
import telvera.sdk.network.GsonModule;

/**
 * A transaction's result carried between screens; it travels as its JSON.
 */
public class ParcelableTransactionResponse implements Parcelable {

    private final TransactionResult transaction;

    public ParcelableTransactionResponse(TransactionResult transaction) {
        this.transaction = transaction;
    }

    public ParcelableTransactionResponse(Parcel in) {
        // Reads exactly the one string writeToParcel wrote. The two must stay in step, or the
        // parcel's later values are read from the wrong place.
        transaction = GsonModule.getInstance().gson().fromJson(in.readString(), TransactionResult.class);
    }

    public TransactionResult getTransaction() {
        return transaction;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole transaction result is written as one JSON string.
        dest.writeString(GsonModule.getInstance().gson().toJson(transaction));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParcelableTransactionResponse> CREATOR = new Creator<ParcelableTransactionResponse>() {
        @Override
        public ParcelableTransactionResponse createFromParcel(Parcel in) {
            return new ParcelableTransactionResponse(in);
        }

        @Override
        public ParcelableTransactionResponse[] newArray(int size) {
            return new ParcelableTransactionResponse[size];
        }
    };
}
