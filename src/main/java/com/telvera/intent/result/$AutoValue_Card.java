/*
 * Holds the four optional string properties of a Card and gives them value semantics: equals and
 * hashCode compare the properties, and toString prints them. Card.builder() returns the nested
 * Builder. Its setters fill mutable fields until build passes them to a new AutoValue_Card, the
 * subclass that adds parceling. Being abstract, this class is only instantiated through that
 * subclass, either from the Builder or from a parcel.
 */
package com.telvera.intent.result;

import android.support.annotation.Nullable;

/**
 * Value type: every property is optional, all other properties may be null.
 */
abstract class $AutoValue_Card extends Card {

    /**
     * The fields are final and set once in the constructor, and none is checked for null, so any
     * mix of null and non-null values is a valid Card.
     */
    private final String pan;
    private final String holderName;
    private final String expiry;
    private final String type;

    $AutoValue_Card(
        @Nullable String pan,
        @Nullable String holderName,
        @Nullable String expiry,
        @Nullable String type) {
      this.pan = pan;
      this.holderName = holderName;
      this.expiry = expiry;
      this.type = type;
    }

    @Nullable
    @Override
    public String pan() {
      return pan;
    }

    @Nullable
    @Override
    public String holderName() {
      return holderName;
    }

    @Nullable
    @Override
    public String expiry() {
      return expiry;
    }

    @Nullable
    @Override
    public String type() {
      return type;
    }

    @Override
    public String toString() {
      // Null properties print as the word null; for example, a card with only type set to "debit"
      // prints Card{pan=null, holderName=null, expiry=null, type=debit}.
      return "Card{"
          + "pan=" + pan + ", "
          + "holderName=" + holderName + ", "
          + "expiry=" + expiry + ", "
          + "type=" + type
          + "}";
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Accepts any Card, not only this class, and reads the other side through its accessors. A
      // property matches when both sides are null or both hold equal strings.
      if (o instanceof Card) {
        Card that = (Card) o;
        return (this.pan == null ? that.pan() == null : this.pan.equals(that.pan()))
             && (this.holderName == null ? that.holderName() == null : this.holderName.equals(that.holderName()))
             && (this.expiry == null ? that.expiry() == null : this.expiry.equals(that.expiry()))
             && (this.type == null ? that.type() == null : this.type.equals(that.type()));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starts at 1, then for each property multiplies by 1000003 and XORs in that property's
      // hash, with null counting as 0; int overflow wraps silently. Equal Cards feed the same
      // values in the same order, so they always hash alike, as equals requires.
      int h = 1;
      h *= 1000003;
      h ^= (this.pan == null) ? 0 : this.pan.hashCode();
      h *= 1000003;
      h ^= (this.holderName == null) ? 0 : this.holderName.hashCode();
      h *= 1000003;
      h ^= (this.expiry == null) ? 0 : this.expiry.hashCode();
      h *= 1000003;
      h ^= (this.type == null) ? 0 : this.type.hashCode();
      return h;
    }

    /**
     * Setters accept null and check nothing; required properties are enforced only in build.
     */
    static final class Builder implements Card.Builder {
      private String pan;
      private String holderName;
      private String expiry;
      private String type;
      Builder() {
      }
      @Override
      public Card.Builder pan(@Nullable String pan) {
        this.pan = pan;
        return this;
      }
      @Override
      public Card.Builder holderName(@Nullable String holderName) {
        this.holderName = holderName;
        return this;
      }
      @Override
      public Card.Builder expiry(@Nullable String expiry) {
        this.expiry = expiry;
        return this;
      }
      @Override
      public Card.Builder type(@Nullable String type) {
        this.type = type;
        return this;
      }
      @Override
      public Card build() {
        // Card has no required property, so nothing is ever appended to missing. build therefore
        // always returns a new AutoValue_Card, even when no setter was called.
        String missing = "";
        if (!missing.isEmpty()) {
          throw new IllegalStateException("Missing required properties:" + missing);
        }
        return new AutoValue_Card(
            this.pan,
            this.holderName,
            this.expiry,
            this.type);
      }
    }

}
