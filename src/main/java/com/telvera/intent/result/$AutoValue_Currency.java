/*
 * Holds a currency's optional name and symbol plus its required decimals count, and compares and
 * hashes all three for value equality. The nested Builder collects the values, and build rejects a
 * missing decimals. It then hands the values to AutoValue_Currency, the concrete subclass that
 * also parcels them.
 */
package com.telvera.intent.result;

import android.support.annotation.Nullable;

/**
 * Value type: decimals is mandatory, all other properties may be null.
 */
abstract class $AutoValue_Currency extends Currency {

    private final String name;
    private final String symbol;
    /**
     * This is a primitive, so the value object itself cannot lack it; the check that it was
     * supplied lives in the Builder instead.
     */
    private final int decimals;

    $AutoValue_Currency(
        @Nullable String name,
        @Nullable String symbol,
        int decimals) {
      this.name = name;
      this.symbol = symbol;
      this.decimals = decimals;
    }

    @Nullable
    @Override
    public String name() {
      return name;
    }

    @Nullable
    @Override
    public String symbol() {
      return symbol;
    }

    @Override
    public int decimals() {
      return decimals;
    }

    @Override
    public String toString() {
      return "Currency{"
          + "name=" + name + ", "
          + "symbol=" + symbol + ", "
          + "decimals=" + decimals
          + "}";
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Currency) {
        Currency that = (Currency) o;
        // name and symbol match when both are null or both are equal strings; decimals is compared
        // as a plain int.
        return (this.name == null ? that.name() == null : this.name.equals(that.name()))
             && (this.symbol == null ? that.symbol() == null : this.symbol.equals(that.symbol()))
             && (this.decimals == that.decimals());
      }
      return false;
    }

    @Override
    public int hashCode() {
      int h = 1;
      h *= 1000003;
      h ^= (this.name == null) ? 0 : this.name.hashCode();
      h *= 1000003;
      h ^= (this.symbol == null) ? 0 : this.symbol.hashCode();
      h *= 1000003;
      // XORs in the raw int, so decimals 2 contributes exactly 2 after the preceding multiply.
      h ^= this.decimals;
      return h;
    }

    /**
     * Setters accept null and check nothing; required properties are enforced only in build.
     */
    static final class Builder implements Currency.Builder {
      private String name;
      private String symbol;
      /**
       * Boxed so that null means never set, which lets build tell an unset decimals apart from an
       * explicit 0.
       */
      private Integer decimals;
      Builder() {
      }
      @Override
      public Currency.Builder name(@Nullable String name) {
        this.name = name;
        return this;
      }
      @Override
      public Currency.Builder symbol(@Nullable String symbol) {
        this.symbol = symbol;
        return this;
      }
      @Override
      public Currency.Builder decimals(int decimals) {
        this.decimals = decimals;
        return this;
      }
      @Override
      public Currency build() {
        String missing = "";
        // Example: builder().name("Euro").build() throws IllegalStateException with the message
        // Missing required properties: decimals. Adding decimals(0) passes, because 0 is a set
        // value.
        if (this.decimals == null) {
          missing += " decimals";
        }
        if (!missing.isEmpty()) {
          throw new IllegalStateException("Missing required properties:" + missing);
        }
        return new AutoValue_Currency(
            this.name,
            this.symbol,
            this.decimals);
      }
    }

}
