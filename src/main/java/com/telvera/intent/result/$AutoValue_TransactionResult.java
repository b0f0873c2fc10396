/*
 * Carries the full outcome of a transaction: its type, time, amount and currency, the response
 * code and texts, and a reversal flag. It also holds optional identifiers, authorisation details
 * and an optional Card. The Builder accumulates values in nullable fields, and build lists every
 * unset required property in one exception. The values then reach this constructor through
 * AutoValue_TransactionResult, which adds parceling. Because the constructor rechecks each
 * required object property for null, instances read from a parcel keep the same guarantees.
 */
package com.telvera.intent.result;

import android.support.annotation.Nullable;

import com.telvera.intent.TransactionType;
import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

/**
 * Value type: type, datetime, amount, currency, responseCode, responseDescription, isReversed, description are mandatory, all other properties may be null.
 */
abstract class $AutoValue_TransactionResult extends TransactionResult {

    /**
     * Eight properties are required. Six are object fields checked in the constructor: type,
     * datetime, amount, currency, responseDescription and description. The other two are the
     * primitives responseCode and isReversed, which cannot be null. The remaining seven properties
     * may be null.
     */
    private final TransactionType type;
    private final UUID id;
    private final String reference;
    private final Date datetime;
    /**
     * equals below uses BigDecimal.equals, which also compares scale, so amounts of 10.0 and 10.00
     * make two otherwise identical results unequal.
     */
    private final BigDecimal amount;
    private final Currency currency;
    private final int responseCode;
    private final String responseDescription;
    private final String cvmDescription;
    private final boolean isReversed;
    private final String description;
    private final String authorisationId;
    private final String authorisationResponseCode;
    private final String authorisationResponse;
    private final Card card;

    /**
     * Takes the fifteen properties in declaration order. AutoValue_TransactionResult passes them
     * through unchanged, both from build and from a parcel.
     */
    $AutoValue_TransactionResult(
        TransactionType type,
        @Nullable UUID id,
        @Nullable String reference,
        Date datetime,
        BigDecimal amount,
        Currency currency,
        int responseCode,
        String responseDescription,
        @Nullable String cvmDescription,
        boolean isReversed,
        String description,
        @Nullable String authorisationId,
        @Nullable String authorisationResponseCode,
        @Nullable String authorisationResponse,
        @Nullable Card card) {
      // The checks run in parameter order, so when several values are null only the first is
      // reported; for example, with type and amount both null the message is Null type. The
      // Builder's build reports all of them at once instead.
      if (type == null) {
        throw new NullPointerException("Null type");
      }
      this.type = type;
      this.id = id;
      this.reference = reference;
      if (datetime == null) {
        throw new NullPointerException("Null datetime");
      }
      this.datetime = datetime;
      if (amount == null) {
        throw new NullPointerException("Null amount");
      }
      this.amount = amount;
      if (currency == null) {
        throw new NullPointerException("Null currency");
      }
      this.currency = currency;
      // responseCode is a primitive and needs no check; any int, including 0 or a negative value,
      // is accepted.
      this.responseCode = responseCode;
      if (responseDescription == null) {
        throw new NullPointerException("Null responseDescription");
      }
      this.responseDescription = responseDescription;
      this.cvmDescription = cvmDescription;
      this.isReversed = isReversed;
      if (description == null) {
        throw new NullPointerException("Null description");
      }
      this.description = description;
      this.authorisationId = authorisationId;
      this.authorisationResponseCode = authorisationResponseCode;
      this.authorisationResponse = authorisationResponse;
      this.card = card;
    }

    @Override
    public TransactionType type() {
      return type;
    }

    @Nullable
    @Override
    public UUID id() {
      return id;
    }

    @Nullable
    @Override
    public String reference() {
      return reference;
    }

    @Override
    public Date datetime() {
      return datetime;
    }

    @Override
    public BigDecimal amount() {
      return amount;
    }

    @Override
    public Currency currency() {
      return currency;
    }

    @Override
    public int responseCode() {
      return responseCode;
    }

    @Override
    public String responseDescription() {
      return responseDescription;
    }

    @Nullable
    @Override
    public String cvmDescription() {
      return cvmDescription;
    }

    @Override
    public boolean isReversed() {
      return isReversed;
    }

    @Override
    public String description() {
      return description;
    }

    @Nullable
    @Override
    public String authorisationId() {
      return authorisationId;
    }

    @Nullable
    @Override
    public String authorisationResponseCode() {
      return authorisationResponseCode;
    }

    @Nullable
    @Override
    public String authorisationResponse() {
      return authorisationResponse;
    }

    @Nullable
    @Override
    public Card card() {
      return card;
    }

    @Override
    public String toString() {
      // Prints every property in declaration order, with nulls as null, and uses currency's and
      // card's own toString. For an AutoValue_Currency, for example, this nests as
      // currency=Currency{name=..., symbol=..., decimals=2}.
      return "TransactionResult{"
          + "type=" + type + ", "
          + "id=" + id + ", "
          + "reference=" + reference + ", "
          + "datetime=" + datetime + ", "
          + "amount=" + amount + ", "
          + "currency=" + currency + ", "
          + "responseCode=" + responseCode + ", "
          + "responseDescription=" + responseDescription + ", "
          + "cvmDescription=" + cvmDescription + ", "
          + "isReversed=" + isReversed + ", "
          + "description=" + description + ", "
          + "authorisationId=" + authorisationId + ", "
          + "authorisationResponseCode=" + authorisationResponseCode + ", "
          + "authorisationResponse=" + authorisationResponse + ", "
          + "card=" + card
          + "}";
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof TransactionResult) {
        TransactionResult that = (TransactionResult) o;
        // Required object fields are compared directly because the constructor guarantees they are
        // non-null. Optional ones use the null-safe form, and the primitives responseCode and
        // isReversed use ==. currency and card delegate to their own equals.
        return (this.type.equals(that.type()))
             && (this.id == null ? that.id() == null : this.id.equals(that.id()))
             && (this.reference == null ? that.reference() == null : this.reference.equals(that.reference()))
             && (this.datetime.equals(that.datetime()))
             && (this.amount.equals(that.amount()))
             && (this.currency.equals(that.currency()))
             && (this.responseCode == that.responseCode())
             && (this.responseDescription.equals(that.responseDescription()))
             && (this.cvmDescription == null ? that.cvmDescription() == null : this.cvmDescription.equals(that.cvmDescription()))
             && (this.isReversed == that.isReversed())
             && (this.description.equals(that.description()))
             && (this.authorisationId == null ? that.authorisationId() == null : this.authorisationId.equals(that.authorisationId()))
             && (this.authorisationResponseCode == null ? that.authorisationResponseCode() == null : this.authorisationResponseCode.equals(that.authorisationResponseCode()))
             && (this.authorisationResponse == null ? that.authorisationResponse() == null : this.authorisationResponse.equals(that.authorisationResponse()))
             && (this.card == null ? that.card() == null : this.card.equals(that.card()));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Uses the same multiply-by-1000003-then-XOR scheme over all fifteen properties, with each
      // optional null contributing 0 and responseCode XORed as its raw int.
      int h = 1;
      h *= 1000003;
      h ^= this.type.hashCode();
      h *= 1000003;
      h ^= (this.id == null) ? 0 : this.id.hashCode();
      h *= 1000003;
      h ^= (this.reference == null) ? 0 : this.reference.hashCode();
      h *= 1000003;
      h ^= this.datetime.hashCode();
      h *= 1000003;
      h ^= this.amount.hashCode();
      h *= 1000003;
      h ^= this.currency.hashCode();
      h *= 1000003;
      h ^= this.responseCode;
      h *= 1000003;
      h ^= this.responseDescription.hashCode();
      h *= 1000003;
      h ^= (this.cvmDescription == null) ? 0 : this.cvmDescription.hashCode();
      h *= 1000003;
      // 1231 and 1237 are the values Boolean.hashCode returns for true and false. Multiplying by
      // the odd number 1000003 is reversible modulo 2^32, so two results that differ only in
      // isReversed always get different hashes.
      h ^= this.isReversed ? 1231 : 1237;
      h *= 1000003;
      h ^= this.description.hashCode();
      h *= 1000003;
      h ^= (this.authorisationId == null) ? 0 : this.authorisationId.hashCode();
      h *= 1000003;
      h ^= (this.authorisationResponseCode == null) ? 0 : this.authorisationResponseCode.hashCode();
      h *= 1000003;
      h ^= (this.authorisationResponse == null) ? 0 : this.authorisationResponse.hashCode();
      h *= 1000003;
      h ^= (this.card == null) ? 0 : this.card.hashCode();
      return h;
    }

    /**
     * Setters accept null and check nothing; required properties are enforced only in build.
     */
    static final class Builder implements TransactionResult.Builder {
      private TransactionType type;
      private UUID id;
      private String reference;
      private Date datetime;
      private BigDecimal amount;
      private Currency currency;
      /**
       * responseCode and isReversed are boxed here, unlike in the value class, so that null can
       * mark them as never set. Calling responseCode(0) or isReversed(false) counts as set.
       */
      private Integer responseCode;
      private String responseDescription;
      private String cvmDescription;
      private Boolean isReversed;
      private String description;
      private String authorisationId;
      private String authorisationResponseCode;
      private String authorisationResponse;
      private Card card;
      Builder() {
      }
      @Override
      public TransactionResult.Builder type(TransactionType type) {
        this.type = type;
        return this;
      }
      @Override
      public TransactionResult.Builder id(@Nullable UUID id) {
        this.id = id;
        return this;
      }
      @Override
      public TransactionResult.Builder reference(@Nullable String reference) {
        this.reference = reference;
        return this;
      }
      @Override
      public TransactionResult.Builder datetime(Date datetime) {
        this.datetime = datetime;
        return this;
      }
      @Override
      public TransactionResult.Builder amount(BigDecimal amount) {
        this.amount = amount;
        return this;
      }
      @Override
      public TransactionResult.Builder currency(Currency currency) {
        this.currency = currency;
        return this;
      }
      @Override
      public TransactionResult.Builder responseCode(int responseCode) {
        this.responseCode = responseCode;
        return this;
      }
      @Override
      public TransactionResult.Builder responseDescription(String responseDescription) {
        this.responseDescription = responseDescription;
        return this;
      }
      @Override
      public TransactionResult.Builder cvmDescription(@Nullable String cvmDescription) {
        this.cvmDescription = cvmDescription;
        return this;
      }
      @Override
      public TransactionResult.Builder isReversed(boolean isReversed) {
        this.isReversed = isReversed;
        return this;
      }
      @Override
      public TransactionResult.Builder description(String description) {
        this.description = description;
        return this;
      }
      @Override
      public TransactionResult.Builder authorisationId(@Nullable String authorisationId) {
        this.authorisationId = authorisationId;
        return this;
      }
      @Override
      public TransactionResult.Builder authorisationResponseCode(@Nullable String authorisationResponseCode) {
        this.authorisationResponseCode = authorisationResponseCode;
        return this;
      }
      @Override
      public TransactionResult.Builder authorisationResponse(@Nullable String authorisationResponse) {
        this.authorisationResponse = authorisationResponse;
        return this;
      }
      @Override
      public TransactionResult.Builder card(@Nullable Card card) {
        this.card = card;
        return this;
      }
      @Override
      public TransactionResult build() {
        // Collects every missing name before throwing, so the message lists all gaps at once. For
        // example, a Builder given only type and amount fails with Missing required properties:
        // datetime currency responseCode responseDescription isReversed description.
        String missing = "";
        if (this.type == null) {
          missing += " type";
        }
        if (this.datetime == null) {
          missing += " datetime";
        }
        if (this.amount == null) {
          missing += " amount";
        }
        if (this.currency == null) {
          missing += " currency";
        }
        if (this.responseCode == null) {
          missing += " responseCode";
        }
        if (this.responseDescription == null) {
          missing += " responseDescription";
        }
        if (this.isReversed == null) {
          missing += " isReversed";
        }
        if (this.description == null) {
          missing += " description";
        }
        if (!missing.isEmpty()) {
          throw new IllegalStateException("Missing required properties:" + missing);
        }
        // responseCode and isReversed are unboxed into the constructor's int and boolean here. The
        // checks above ensure neither is null, so the unboxing cannot throw.
        return new AutoValue_TransactionResult(
            this.type,
            this.id,
            this.reference,
            this.datetime,
            this.amount,
            this.currency,
            this.responseCode,
            this.responseDescription,
            this.cvmDescription,
            this.isReversed,
            this.description,
            this.authorisationId,
            this.authorisationResponseCode,
            this.authorisationResponse,
            this.card);
      }
    }

}
