/*
 * Transaction response that also carries a checked flag through parcelling. The base class writes
 * and reads its own fields first, then this class appends or consumes one flag byte, so both
 * directions must keep that order.
 */
package com.telvera.telvera.models;

import android.os.Parcel;

import telvera.sdk.models.transaction.TransactionResult;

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
        // Reads the flag only after super(in) has consumed the base fields; any nonzero byte means
        // checked.
        isChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last, as 1 or 0, matching the order the Parcel constructor reads in.
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    /** Reads a row back as this type, with its checked flag. */
    public static final Creator<ReconParcelableTransactionResponse> CREATOR = new Creator<ReconParcelableTransactionResponse>() {
        @Override
        public ReconParcelableTransactionResponse createFromParcel(Parcel in) {
            return new ReconParcelableTransactionResponse(in);
        }

        @Override
        public ReconParcelableTransactionResponse[] newArray(int size) {
            return new ReconParcelableTransactionResponse[size];
        }
    };

}
