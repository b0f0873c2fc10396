/*
 * Pairs a required TransactionException with an optional TransactionResult and gives the pair
 * value semantics through equals, hashCode and toString. The Builder gathers both, and build
 * reports an unset exception as IllegalStateException. The values then reach this constructor
 * through AutoValue_TransactionError, which adds parceling. The constructor repeats the null
 * check, so a null exception is also refused when an instance is read from a parcel.
 */
package com.telvera.intent.result;

import android.support.annotation.Nullable;

/**
 * Value type: transactionException is mandatory, all other properties may be null.
 */
abstract class $AutoValue_TransactionError extends TransactionError {

    private final TransactionException transactionException;
    private final TransactionResult transactionResult;

    $AutoValue_TransactionError(
        TransactionException transactionException,
        @Nullable TransactionResult transactionResult) {
      // Covers callers that do not go through build, such as the parcel constructor in
      // AutoValue_TransactionError. On that path a null exception surfaces as NullPointerException
      // rather than IllegalStateException.
      if (transactionException == null) {
        throw new NullPointerException("Null transactionException");
      }
      this.transactionException = transactionException;
      this.transactionResult = transactionResult;
    }

    @Override
    public TransactionException transactionException() {
      return transactionException;
    }

    @Nullable
    @Override
    public TransactionResult transactionResult() {
      return transactionResult;
    }

    @Override
    public String toString() {
      return "TransactionError{"
          + "transactionException=" + transactionException + ", "
          + "transactionResult=" + transactionResult
          + "}";
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof TransactionError) {
        TransactionError that = (TransactionError) o;
        // The constructor guarantees transactionException is non-null, so it is compared directly;
        // transactionResult may be null and needs the null-safe form.
        return (this.transactionException.equals(that.transactionException()))
             && (this.transactionResult == null ? that.transactionResult() == null : this.transactionResult.equals(that.transactionResult()));
      }
      return false;
    }

    @Override
    public int hashCode() {
      int h = 1;
      h *= 1000003;
      // No null guard is needed here because the constructor has already rejected a null
      // exception.
      h ^= this.transactionException.hashCode();
      h *= 1000003;
      h ^= (this.transactionResult == null) ? 0 : this.transactionResult.hashCode();
      return h;
    }

    /**
     * Setters accept null and check nothing; required properties are enforced only in build.
     */
    static final class Builder implements TransactionError.Builder {
      private TransactionException transactionException;
      private TransactionResult transactionResult;
      Builder() {
      }
      @Override
      public TransactionError.Builder transactionException(TransactionException transactionException) {
        this.transactionException = transactionException;
        return this;
      }
      @Override
      public TransactionError.Builder transactionResult(@Nullable TransactionResult transactionResult) {
        this.transactionResult = transactionResult;
        return this;
      }
      @Override
      public TransactionError build() {
        // Only transactionException is required. Leaving transactionResult unset yields an error
        // whose result is null.
        String missing = "";
        if (this.transactionException == null) {
          missing += " transactionException";
        }
        if (!missing.isEmpty()) {
          throw new IllegalStateException("Missing required properties:" + missing);
        }
        return new AutoValue_TransactionError(
            this.transactionException,
            this.transactionResult);
      }
    }

}
