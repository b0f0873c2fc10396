/*
 * Immutable value holding a transaction's type, amount, optional id, tip and two tax amount/type
 * pairs, created through the nested Builder and compared by value. The constructor rejects a null
 * type or amount and stores every other field as given, null included. equals, hashCode and
 * toString each walk the eight fields in the same order, and a null field matches only null.
 * Builder collects fields in any order and can start from an existing value. Its build method
 * checks the two required fields before creating the concrete AutoValue_TransactionArgument
 * subclass.
 */
package com.telvera.intent;

import android.support.annotation.Nullable;

import java.math.BigDecimal;
import java.util.UUID;

abstract class $AutoValue_TransactionArgument extends TransactionArgument {

    private final TransactionType transactionType;
    private final BigDecimal amount;
    private final UUID transactionId;
    private final BigDecimal tip;
    private final BigDecimal tax1Amount;
    private final String tax1Type;
    private final BigDecimal tax2Amount;
    private final String tax2Type;

    /**
     * Throws NullPointerException naming the first missing required field, type before amount, so
     * an object is never created without them.
     */
    $AutoValue_TransactionArgument(
        TransactionType transactionType,
        BigDecimal amount,
        @Nullable UUID transactionId,
        @Nullable BigDecimal tip,
        @Nullable BigDecimal tax1Amount,
        @Nullable String tax1Type,
        @Nullable BigDecimal tax2Amount,
        @Nullable String tax2Type) {
      if (transactionType == null) {
        throw new NullPointerException("Null transactionType");
      }
      this.transactionType = transactionType;
      if (amount == null) {
        throw new NullPointerException("Null amount");
      }
      this.amount = amount;
      this.transactionId = transactionId;
      this.tip = tip;
      this.tax1Amount = tax1Amount;
      this.tax1Type = tax1Type;
      this.tax2Amount = tax2Amount;
      this.tax2Type = tax2Type;
    }

    @Override
    public TransactionType transactionType() {
      return transactionType;
    }

    @Override
    public BigDecimal amount() {
      return amount;
    }

    @Nullable
    @Override
    public UUID transactionId() {
      return transactionId;
    }

    @Nullable
    @Override
    public BigDecimal tip() {
      return tip;
    }

    @Nullable
    @Override
    public BigDecimal tax1Amount() {
      return tax1Amount;
    }

    @Nullable
    @Override
    public String tax1Type() {
      return tax1Type;
    }

    @Nullable
    @Override
    public BigDecimal tax2Amount() {
      return tax2Amount;
    }

    @Nullable
    @Override
    public String tax2Type() {
      return tax2Type;
    }

    @Override
    public String toString() {
      // Prints all eight fields in declaration order; an unset optional field shows as null.
      return "TransactionArgument{"
          + "transactionType=" + transactionType + ", "
          + "amount=" + amount + ", "
          + "transactionId=" + transactionId + ", "
          + "tip=" + tip + ", "
          + "tax1Amount=" + tax1Amount + ", "
          + "tax1Type=" + tax1Type + ", "
          + "tax2Amount=" + tax2Amount + ", "
          + "tax2Type=" + tax2Type
          + "}";
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof TransactionArgument) {
        TransactionArgument that = (TransactionArgument) o;
        // Compares through the other object's accessors, not its fields, so any
        // TransactionArgument implementation holding the same values compares equal. Amount uses
        // BigDecimal.equals, which also compares scale, so amounts of 1.0 and 1.00 make two values
        // unequal.
        return (this.transactionType.equals(that.transactionType()))
             && (this.amount.equals(that.amount()))
             && (this.transactionId == null ? that.transactionId() == null : this.transactionId.equals(that.transactionId()))
             && (this.tip == null ? that.tip() == null : this.tip.equals(that.tip()))
             && (this.tax1Amount == null ? that.tax1Amount() == null : this.tax1Amount.equals(that.tax1Amount()))
             && (this.tax1Type == null ? that.tax1Type() == null : this.tax1Type.equals(that.tax1Type()))
             && (this.tax2Amount == null ? that.tax2Amount() == null : this.tax2Amount.equals(that.tax2Amount()))
             && (this.tax2Type == null ? that.tax2Type() == null : this.tax2Type.equals(that.tax2Type()));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Each step multiplies the running value by 1000003 and XORs in one field's hash, using 0
      // for null; overflow just wraps around. For example, the first step gives 1 * 1000003 =
      // 1000003 before the type's hash is mixed in. Hashing the same fields in the same order as
      // equals keeps equal values on equal hashes.
      int h = 1;
      h *= 1000003;
      h ^= this.transactionType.hashCode();
      h *= 1000003;
      h ^= this.amount.hashCode();
      h *= 1000003;
      h ^= (this.transactionId == null) ? 0 : this.transactionId.hashCode();
      h *= 1000003;
      h ^= (this.tip == null) ? 0 : this.tip.hashCode();
      h *= 1000003;
      h ^= (this.tax1Amount == null) ? 0 : this.tax1Amount.hashCode();
      h *= 1000003;
      h ^= (this.tax1Type == null) ? 0 : this.tax1Type.hashCode();
      h *= 1000003;
      h ^= (this.tax2Amount == null) ? 0 : this.tax2Amount.hashCode();
      h *= 1000003;
      h ^= (this.tax2Type == null) ? 0 : this.tax2Type.hashCode();
      return h;
    }

    /**
     * Mutable and unchecked until build. Setters accept null even for the two required fields, and
     * each returns this so that calls can be chained.
     */
    static final class Builder implements TransactionArgument.Builder {
      private TransactionType transactionType;
      private BigDecimal amount;
      private UUID transactionId;
      private BigDecimal tip;
      private BigDecimal tax1Amount;
      private String tax1Type;
      private BigDecimal tax2Amount;
      private String tax2Type;
      Builder() {
      }
      /**
       * Copies all eight values from source through its accessors, so a changed copy can be built
       * while source stays as it is.
       */
      Builder(TransactionArgument source) {
        this.transactionType = source.transactionType();
        this.amount = source.amount();
        this.transactionId = source.transactionId();
        this.tip = source.tip();
        this.tax1Amount = source.tax1Amount();
        this.tax1Type = source.tax1Type();
        this.tax2Amount = source.tax2Amount();
        this.tax2Type = source.tax2Type();
      }
      @Override
      public TransactionArgument.Builder transactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
        return this;
      }
      @Override
      public TransactionArgument.Builder amount(BigDecimal amount) {
        this.amount = amount;
        return this;
      }
      @Override
      public TransactionArgument.Builder transactionId(@Nullable UUID transactionId) {
        this.transactionId = transactionId;
        return this;
      }
      @Override
      public TransactionArgument.Builder tip(@Nullable BigDecimal tip) {
        this.tip = tip;
        return this;
      }
      @Override
      public TransactionArgument.Builder tax1Amount(@Nullable BigDecimal tax1Amount) {
        this.tax1Amount = tax1Amount;
        return this;
      }
      @Override
      public TransactionArgument.Builder tax1Type(@Nullable String tax1Type) {
        this.tax1Type = tax1Type;
        return this;
      }
      @Override
      public TransactionArgument.Builder tax2Amount(@Nullable BigDecimal tax2Amount) {
        this.tax2Amount = tax2Amount;
        return this;
      }
      @Override
      public TransactionArgument.Builder tax2Type(@Nullable String tax2Type) {
        this.tax2Type = tax2Type;
        return this;
      }
      @Override
      public TransactionArgument build() {
        // Gathers every missing required name before throwing. A builder with neither field set
        // fails with "Missing required properties: transactionType amount".
        String missing = "";
        if (this.transactionType == null) {
          missing += " transactionType";
        }
        if (this.amount == null) {
          missing += " amount";
        }
        if (!missing.isEmpty()) {
          throw new IllegalStateException("Missing required properties:" + missing);
        }
        // Arguments follow the constructor's parameter order. The superclass null checks cannot
        // fire here because both required fields were just verified.
        return new AutoValue_TransactionArgument(
            this.transactionType,
            this.amount,
            this.transactionId,
            this.tip,
            this.tax1Amount,
            this.tax1Type,
            this.tax2Amount,
            this.tax2Type);
      }
    }

}
