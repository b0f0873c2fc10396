/*
 * Immutable AutoValue record of a finished transaction: its type, amount, currency, time, response
 * code and description, reversal flag, and optional id, reference, CVM text, authorisation data
 * and card. Values are made only through builder(), which hands out the generated builder; its
 * build() produces the concrete subclass that also supplies the Parcelable methods. The
 * KEY_RESULT_* constants are namespaced strings, each the class name plus a suffix.
 */
package com.telvera.intent.result;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.telvera.intent.TransactionType;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

@AutoValue
public abstract class TransactionResult implements Parcelable {

    /**
     * Each key's suffix mostly matches a property name; the type key ends in ".type_id".
     */
    public static final String KEY_RESULT_ID = TransactionResult.class.getName() + ".id";
    public static final String KEY_RESULT_REFERENCE = TransactionResult.class.getName() + ".reference";
    public static final String KEY_RESULT_DATE_TIME = TransactionResult.class.getName() + ".datetime";
    public static final String KEY_RESULT_AMOUNT = TransactionResult.class.getName() + ".amount";
    public static final String KEY_RESULT_RESPONSE_CODE = TransactionResult.class.getName() + ".response_code";
    public static final String KEY_RESULT_RESPONSE_DESCRIPTION = TransactionResult.class.getName() + ".response_description";
    public static final String KEY_RESULT_CVM_DESCRIPTION = TransactionResult.class.getName() + ".cvm_description";
    public static final String KEY_RESULT_DESCRIPTION = TransactionResult.class.getName() + ".description";
    public static final String KEY_RESULT_AUTH_RESPONSE_CODE = TransactionResult.class.getName() + ".auth_response_code";
    public static final String KEY_RESULT_AUTH_RESPONSE = TransactionResult.class.getName() + ".auth_response";
    public static final String KEY_RESULT_AUTH_ID = TransactionResult.class.getName() + ".auth_id";
    public static final String KEY_RESULT_IS_REVERSED = TransactionResult.class.getName() + ".is_reversed";
    public static final String KEY_RESULT_TYPE = TransactionResult.class.getName() + ".type_id";

    /**
     * The concrete builder is generated by AutoValue from the Builder interface below.
     */
    public static Builder builder() {
        return new $AutoValue_TransactionResult.Builder();
    }

    public abstract TransactionType type();

    @Nullable
    public abstract UUID id();

    @Nullable
    public abstract String reference();

    public abstract Date datetime();

    /**
     * The generated equals() compares properties with equals(), so results whose amounts are 1.0
     * and 1.00 are not equal, since BigDecimal.equals also compares scale.
     */
    public abstract BigDecimal amount();

    public abstract Currency currency();

    public abstract int responseCode();

    public abstract String responseDescription();

    @Nullable
    public abstract String cvmDescription();

    /**
     * A primitive boolean, so it has no null state; the builder still requires it to be set
     * explicitly.
     */
    public abstract boolean isReversed();

    public abstract String description();

    @Nullable
    public abstract String authorisationId();

    @Nullable
    public abstract String authorisationResponseCode();

    @Nullable
    public abstract String authorisationResponse();

    @Nullable
    public abstract Card card();

    /**
     * Every setter returns the same builder, so calls can be chained in any order before build().
     */
    @AutoValue.Builder
    public interface Builder {
        Builder type(TransactionType value);

        Builder id(UUID value);

        Builder reference(String value);

        Builder datetime(Date value);

        Builder amount(BigDecimal value);

        Builder currency(Currency value);

        Builder responseCode(int value);

        Builder responseDescription(String value);

        Builder cvmDescription(String value);

        Builder isReversed(boolean value);

        Builder description(String value);

        Builder authorisationId(String value);

        Builder authorisationResponseCode(String value);

        Builder authorisationResponse(String value);

        Builder card(Card value);

        /**
         * Throws IllegalStateException naming every required property that was never set, for
         * example when responseCode or isReversed is missing.
         */
        TransactionResult build();
    }
}
