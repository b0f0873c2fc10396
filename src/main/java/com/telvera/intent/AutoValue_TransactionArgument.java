/*
 * Concrete, Parcelable form of the transaction value, so it can be passed through Android Parcels.
 * writeToParcel writes the eight fields with writeValue in declaration order. The private Parcel
 * constructor reads them back in that same order and casts each to its type, so the two sides must
 * stay in step.
 */
package com.telvera.intent;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.UUID;

final class AutoValue_TransactionArgument extends $AutoValue_TransactionArgument {

    /**
     * Handed to readValue so that this package's types, such as TransactionType, can be resolved
     * when a parcel is read.
     */
    private static final ClassLoader CL = AutoValue_TransactionArgument.class.getClassLoader();

    public static final Parcelable.Creator<AutoValue_TransactionArgument> CREATOR = new Parcelable.Creator<AutoValue_TransactionArgument>() {

        @Override
        public AutoValue_TransactionArgument createFromParcel(Parcel in) {
            return new AutoValue_TransactionArgument(in);
        }

        @Override
        public AutoValue_TransactionArgument[] newArray(int size) {
            return new AutoValue_TransactionArgument[size];
        }

    };

    public AutoValue_TransactionArgument(
            TransactionType transactionType,
            BigDecimal amount,
            UUID transactionId,
            BigDecimal tip,
            BigDecimal tax1Amount,
            String tax1Type,
            BigDecimal tax2Amount,
            String tax2Type) {
        super(transactionType,
                amount,
                transactionId,
                tip,
                tax1Amount,
                tax1Type,
                tax2Amount,
                tax2Type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its kind, so an unset optional field is written as null
        // and read back as null.
        dest.writeValue(transactionType());
        dest.writeValue(amount());
        dest.writeValue(transactionId());
        dest.writeValue(tip());
        dest.writeValue(tax1Amount());
        dest.writeValue(tax1Type());
        dest.writeValue(tax2Amount());
        dest.writeValue(tax2Type());
    }

    private AutoValue_TransactionArgument(Parcel in) {
        // Goes through the public constructor, so a parcel whose transactionType or amount reads
        // back as null fails with the superclass NullPointerException.
        this(
                (TransactionType) in.readValue(CL),
                (BigDecimal) in.readValue(CL),
                (UUID) in.readValue(CL),
                (BigDecimal) in.readValue(CL),
                (BigDecimal) in.readValue(CL),
                (String) in.readValue(CL),
                (BigDecimal) in.readValue(CL),
                (String) in.readValue(CL));
    }

}
