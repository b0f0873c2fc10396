/*
 * Declares Currency as an AutoValue type with an optional name and symbol and a required int
 * decimals. It is built through builder() and backed by AutoValue_Currency, which also parcels it.
 */
package com.telvera.intent.result;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * The currency of a transaction.
 */
@AutoValue
public abstract class Currency implements Parcelable {

    /**
     * Each key is the fully qualified class name plus a suffix, for example
     * com.telvera.intent.result.Currency.decimals.
     */
    public static final String KEY_NAME = Currency.class.getName() + ".name";
    public static final String KEY_SYMBOL = Currency.class.getName() + ".symbol";
    public static final String KEY_DECIMALS = Currency.class.getName() + ".decimals";

    public static Builder builder() {
        return new $AutoValue_Currency.Builder();
    }

    @Nullable
    public abstract String name();

    @Nullable
    public abstract String symbol();

    /**
     * A primitive, so an unset value cannot be represented here; the Builder enforces that
     * decimals is set before build.
     */
    public abstract int decimals();

    @AutoValue.Builder
    public interface Builder {
        Builder name(String value);

        Builder symbol(String value);

        Builder decimals(int value);

        Currency build();
    }
}
