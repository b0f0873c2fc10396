package com.telvera.telvera.models;

import android.os.Parcel;

import telvera.sdk.models.transaction.TransactionResult;

/**
 * Transaction response carrying an extra checked flag, used to mark a reconciliation row as
 * selected.
 */
public class ReconParcelableTransactionResponse extends ParcelableTransactionResponse {

    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public ReconParcelableTransactionResponse(TransactionResult transactionResponse, boolean checked) {
        super(transactionResponse);
        this.isChecked = checked;
    }

    public ReconParcelableTransactionResponse(Parcel in) {
        super(in);
    }


}
