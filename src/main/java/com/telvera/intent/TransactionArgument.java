package com.telvera.intent;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * Encapsulate argument for requested transaction.
 * <p>
 *     Integration of TelveRa Intent is through {@link android.app.Activity#startActivityForResult(android.content.Intent, int)}, like any other intent based services, {@link android.content.Intent} is used as both method argument and return value.
 * <p>
 *     SpConnect provides two ways to populate {@link android.content.Intent}.
 *     <ol>
 *         <li>Manually add values into {@link android.content.Intent} using {@link android.content.Intent#putExtra(String, int)} and {@link android.content.Intent#putExtra(String, String)} method.</li>
 *         <li>Add {@link TransactionArgument} using {@link android.content.Intent#putExtra(String, Parcelable)}, this method is convenient to integrator</li>
 *     </ol>
 *
 */
@AutoValue
public abstract class TransactionArgument implements Parcelable {
    /**
     * key to represent type of {@link TransactionType}
     */
    public static final String KEY_TRANSACTION_TYPE_ID = TransactionArgument.class.getName() + ".type_id";

    /**
     *  key to represent {@link #amount()}
     */
    public static final String KEY_TRANSACTION_AMOUNT = TransactionArgument.class.getName() + ".amount";

    /**
     *  key to represent {@link #transactionId()}
     */
    public static final String KEY_TRANSACTION_TRANSACTION_ID = TransactionArgument.class.getName() + ".transaction_id";

    /**
     *  key to represent {@link #tip()}
     */
    public static final String KEY_TRANSACTION_TIP = TransactionArgument.class.getName() + ".tip";
    /**
     * key to represent {@link #tax1Amount()}
     */
    public static final String KEY_TRANSACTION_TAX_1_AMOUNT = TransactionArgument.class.getName() + ".tax_1_amount";
    /**
     * key to represent {@link #tax1Type()}
     */
    public static final String KEY_TRANSACTION_TAX_1_TYPE = TransactionArgument.class.getName() + ".tax_1_type";
    /**
     * key to represent {@link #tax2Amount()}
     */
    public static final String KEY_TRANSACTION_TAX_2_AMOUNT = TransactionArgument.class.getName() + ".tax_2_amount";
    /**
     * key to represent {@link #tax2Type()}
     */
    public static final String KEY_TRANSACTION_TAX_2_TYPE = TransactionArgument.class.getName() + ".tax_2_type";

    /**
     * Transaction amount.
     */
    @NonNull
    public abstract BigDecimal amount();

    /**
     * Non-null when built through builder(), which presets SALES. parseManual relies on that
     * default when the type extra is missing or unknown.
     */
    @NonNull
    public abstract TransactionType transactionType();

    /**
     * Optional. In manual mode it travels as the UUID string and is left out when null.
     */
    @Nullable
    public abstract UUID transactionId();

    /**
     * Tip transaction amount.
     *
     */
    @Nullable
    public abstract BigDecimal tip();

    /**
     * Tax 1 transaction amount.
     */
    @Nullable
    public abstract BigDecimal tax1Amount();

    /**
     * Tax 1 type identifier.
     */
    @Nullable
    public abstract String tax1Type();

    /**
     * Tax 2 transaction amount.
     */
    @Nullable
    public abstract BigDecimal tax2Amount();

    /**
     * Tax 2 type identifier.
     */
    @Nullable
    public abstract String tax2Type();

    /**
     * Start here so that transactionType begins as SALES and needs setting only for REFUND or
     * VOID.
     */
    public static Builder builder() {
        return new $AutoValue_TransactionArgument.Builder().transactionType(TransactionType.SALES);
    }

    /**
     * Setters return the builder for chaining. The manual parse passes null for every absent tip,
     * tax amount and tax type, so those setters must accept null.
     */
    @AutoValue.Builder
    public interface Builder {
        Builder amount(BigDecimal amount);
        Builder transactionType(TransactionType transactionType);
        Builder transactionId(UUID transactionId);
        Builder tip(BigDecimal tip);
        Builder tax1Amount(BigDecimal tax1Amount);
        Builder tax1Type(String tax1Type);
        Builder tax2Amount(BigDecimal tax2Amount);
        Builder tax2Type(String tax2Type);
        TransactionArgument build();
    }
}
