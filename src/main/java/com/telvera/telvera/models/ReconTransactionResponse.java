/*
 * Recon totals entry holding an amount, a quantity and a transaction type, parcelled as a double,
 * then the type's enum id, then an int. The Parcel constructor must read those three values in the
 * same order writeToParcel writes them.
 */
package com.telvera.telvera.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class ReconTransactionResponse implements Parcelable {

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public ReconTransactionResponse createFromParcel(Parcel in) {
            return new ReconTransactionResponse(in);
        }

        public ReconTransactionResponse[] newArray(int size) {
            return new ReconTransactionResponse[size];
        }

    };

    private BigDecimal amount;

    private int quantity;

    private VisioNetTransactionType transaction;


    public BigDecimal getAmount() {
        return amount;
    }

    public VisioNetTransactionType getTransaction() {
        return transaction;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setTransaction(VisioNetTransactionType transaction) {
        this.transaction = transaction;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setQuantity(int quantity){
        this.quantity = quantity;
    }

    public ReconTransactionResponse(BigDecimal amount, int quantity, VisioNetTransactionType transactions) {

        this.amount = amount;
        try {
            this.transaction =  transactions;
        }catch (Exception e){
            e.printStackTrace();
            this.transaction = null;
        }

        this.quantity = quantity;
    }

    public ReconTransactionResponse(Parcel in) {
        // The amount travels as a double, so scale is not kept: 10.50 is written as 10.5 and read
        // back as BigDecimal 10.5.
        this.amount = BigDecimal.valueOf(in.readDouble());
        // An id other than SALE's or VOID's falls back to SALE through fromEnumId.
        this.transaction = VisioNetTransactionType.fromEnumId(in.readInt());
        this.quantity = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null amount or transaction throws NullPointerException here, so both must be set
        // before parcelling.
        dest.writeDouble(this.amount.doubleValue());
        dest.writeInt(this.transaction.getEnumId());
        dest.writeInt(quantity);
    }
}
