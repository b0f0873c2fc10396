package com.telvera.telvera.models;

import android.os.Parcel;

import java.math.BigDecimal;

/**
 * Recon totals subtype that only forwards to the base constructors.
 */
public class SaleRecon extends ReconTransactionResponse {

    public SaleRecon(BigDecimal amount, int quantity, VisioNetTransactionType transactions) {
        super(amount, quantity, transactions);
    }

    public SaleRecon(Parcel in) {
        super(in);
    }
}
