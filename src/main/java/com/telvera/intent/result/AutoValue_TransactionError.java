/*
 * Makes TransactionError parcelable. It writes the exception and the optional result in order and
 * reads them back in the same order through CREATOR and the private parcel constructor. readValue
 * resolves the stored classes with this class's loader, CL. If the exception reads back as null,
 * the parent constructor rejects it with NullPointerException.
 */
package com.telvera.intent.result;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_TransactionError extends $AutoValue_TransactionError {

    private static final ClassLoader CL = AutoValue_TransactionError.class.getClassLoader();

    public static final Parcelable.Creator<AutoValue_TransactionError> CREATOR = new Parcelable.Creator<AutoValue_TransactionError>() {

        @Override
        public AutoValue_TransactionError createFromParcel(Parcel in) {
            return new AutoValue_TransactionError(in);
        }

        @Override
        public AutoValue_TransactionError[] newArray(int size) {
            return new AutoValue_TransactionError[size];
        }

    };

    AutoValue_TransactionError(
            TransactionException transactionException,
            TransactionResult transactionResult) {
        super(transactionException,
                transactionResult);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the parcel constructor.
        dest.writeValue(transactionException());
        // A null result is written as a null marker and reads back as null, which the value class
        // accepts.
        dest.writeValue(transactionResult());
    }

    private AutoValue_TransactionError(Parcel in) {
        this(
                (TransactionException) in.readValue(CL),
                (TransactionResult) in.readValue(CL));
    }

}
