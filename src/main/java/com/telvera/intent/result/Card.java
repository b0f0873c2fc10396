/*
 * Declares Card as an AutoValue type with four nullable string properties. Its Builder, obtained
 * from builder(), returns instances of AutoValue_Card, which also makes them parcelable.
 */
package com.telvera.intent.result;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * The card a transaction was paid with. Every property may be null.
 */
@AutoValue
public abstract class Card implements Parcelable {

    /**
     * Each key is the fully qualified class name plus a suffix, so KEY_PAN is
     * com.telvera.intent.result.Card.pan. KEY_HOLDER_NAME uses holder_name with an underscore,
     * unlike the accessor name. Parceling writes values by position and does not use these keys.
     */
    public static final String KEY_PAN = Card.class.getName() + ".pan";
    public static final String KEY_HOLDER_NAME = Card.class.getName() + ".holder_name";
    public static final String KEY_EXPIRY = Card.class.getName() + ".expiry";
    public static final String KEY_TYPE = Card.class.getName() + ".type";

    public static Builder builder() {
        return new $AutoValue_Card.Builder();
    }

    @Nullable
    public abstract String pan();

    @Nullable
    public abstract String holderName();

    @Nullable
    public abstract String expiry();

    @Nullable
    public abstract String type();

    @AutoValue.Builder
    public interface Builder {
        Builder pan(String value);

        Builder holderName(String value);

        Builder expiry(String value);

        Builder type(String value);

        Card build();
    }
}
