package com.telvera.telvera.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * Recon totals subtype that only forwards to the base constructors; its own CREATOR reads it back
 * as a SaleRecon.
 */
public class SaleRecon extends ReconTransactionResponse {

    public static final Parcelable.Creator<SaleRecon> CREATOR = new Parcelable.Creator<SaleRecon>() {

        public SaleRecon createFromParcel(Parcel in) {
            return new SaleRecon(in);
        }

        public SaleRecon[] newArray(int size) {
            return new SaleRecon[size];
        }

    };

    public SaleRecon(BigDecimal amount, int quantity, VisioNetTransactionType transactions) {
        super(amount, quantity, transactions);
    }

    public SaleRecon(Parcel in) {
        super(in);
    }
}
