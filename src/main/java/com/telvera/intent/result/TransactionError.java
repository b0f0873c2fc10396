package com.telvera.intent.result;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * A failed transaction: why it failed and, when the transaction got that far, its result.
 */
@AutoValue
public abstract class TransactionError implements Parcelable {

    public static Builder builder() {
        return new $AutoValue_TransactionError.Builder();
    }

    public abstract TransactionException transactionException();

    @Nullable
    public abstract TransactionResult transactionResult();

    @AutoValue.Builder
    public interface Builder {
        Builder transactionException(TransactionException value);

        Builder transactionResult(TransactionResult value);

        TransactionError build();
    }
}
