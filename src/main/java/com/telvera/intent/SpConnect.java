package com.telvera.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.telvera.intent.result.Card;
import com.telvera.intent.result.Currency;
import com.telvera.intent.result.TransactionError;
import com.telvera.intent.result.TransactionException;
import com.telvera.intent.result.TransactionResult;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * SpConnect provides a way to communicate with TelveRa app.
 *
 * <p>
 *     SpConnect allows developer to prepare intent data and starts TelveRa app through
 *     {@code Activity.startActivityForResult(Intent, RESULT_CODE)} method. SpConnect provides many ways to help developer extract data
 *     in various context, e.g. populate data into {@code Intent}.
 * </p>
 *
 * <p>
 *     For integrator, only a subset of API should be used, see {@code createTransactionIntent(TransactionArgument)},
 *          {@code parseSuccessTransaction(Intent)} and  {@code parseErrorTransaction(Intent)}
 * </p>
 *
 */
public class SpConnect {

    /**
     * Name of default action
     */
    public static final String INTENT_ACTION_NAME = "com.telvera.intent.action.TRANSACT";
    /**
     * Current TelveRa Intent SDK version: {@value #VERSION}.
     */
    public static final String VERSION = "2.1.1.16";

    /**
     * Current Build Date: {@value #BUILD_TIMESTAMP}.
     */
    public static final String BUILD_TIMESTAMP = "2018-02-01T07:39:31.644Z";

    /**
     * Name of package: {@value #PACKAGE_NAME}.
     */
    public static final String PACKAGE_NAME = "com.telvera.intent";

    /**
     * Key for the Intent extra containing version of SDK: {@value #KEY_SDK_VERSION}.
     */
    public static final String KEY_SDK_VERSION = PACKAGE_NAME + ".sdk.version";

    /**
     * Key for the Intent data containing {@link TransactionResult}: {@value #KEY_TRANSACTION_RESULT}.
     */
    public static final String KEY_TRANSACTION_RESULT = PACKAGE_NAME + ".transact.result";

    /**
     * Key for the Intent data containing {@link TransactionArgument}: {@value #KEY_TRANSACTION_ARGUMENT}.
     */
    public static final String KEY_TRANSACTION_ARGUMENT = PACKAGE_NAME + ".transact.argument";

    /**
     * Key for the Intent data containing {@link TransactionError}: {@value #KEY_TRANSACTION_ERROR}.
     */
    public static final String KEY_TRANSACTION_ERROR = PACKAGE_NAME + ".transact.error";

    /**
     * One shared formatter handles the manual result date. Locale.ENGLISH keeps the digits ASCII
     * whatever the device locale is. The quoted 'Z' is only a literal, so the zone has to be set
     * separately.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
    static {
        // Both sides must format and parse in UTC. Otherwise the literal Z would be stamped on
        // local time and the parsed Date would shift by the device offset. Precision is seconds
        // only: 12:05:09.250 is sent as 12:05:09.
        TimeZone tz = TimeZone.getTimeZone("UTC");
        dateFormat.setTimeZone(tz);
    }

    /**
     * Create {@link Intent} from {@link TransactionArgument}.
     *
     * <p>
     *     Populate {@link Intent} into from {@link TransactionArgument} using {@link Intent#putExtra(String, android.os.Parcelable)} with key {@link #KEY_TRANSACTION_ARGUMENT}.
     * </p>
     *
     * @param argument argument to transact
     * @return {@link Intent} constructed from {@code argument}
     */
    public static Intent createTransactionIntent(TransactionArgument argument) {
        // Parcelable mode is the default. The manual mode sends only strings and ints.
        return createTransactionIntent(argument, true);
    }

    /**
     * Create {@link Intent} from {@link TransactionArgument}.
     * <p>
     *     When {@code useParcelable} is true, {@link TransactionArgument} is populated into the Intent using {@link Intent#putExtra(String, Parcelable)}, exactly as {@link #createTransactionIntent(TransactionArgument)} does. Otherwise, each value is added as a separate extra.
     * </p>
     *
     * @param argument argument to transact
     * @param useParcelable use {@link Intent#putExtra(String, Parcelable)} as population method
     * @return {@link Intent} constructed from {@link TransactionArgument}
     *
     * @see TransactionArgument#amount()
     * @see TransactionArgument#transactionType()
     * @see TransactionArgument#transactionId()
     * @see TransactionArgument#tip()
     * @see TransactionArgument#tax1Amount()
     * @see TransactionArgument#tax1Type()
     * @see TransactionArgument#tax2Amount()
     * @see TransactionArgument#tax2Type()
     */
    public static Intent createTransactionIntent(TransactionArgument argument, boolean useParcelable) {
        Intent i = getDefaultIntentWithActionName();
        // The SDK version is added in both population modes.
        i.putExtra(KEY_SDK_VERSION, VERSION);
        if (useParcelable) {
            i.putExtra(KEY_TRANSACTION_ARGUMENT, argument);
        }
        else {
            populateManual(i, argument);
        }
        return i;
    }

    /**
     * Manually add {@link TransactionArgument} into {@link Intent}
     *
     * @param intent {@link Intent} to be populated
     * @param argument {@link TransactionArgument} that contains information to transact
     *
     * @see TransactionArgument#KEY_TRANSACTION_AMOUNT
     * @see TransactionArgument#KEY_TRANSACTION_TYPE_ID
     * @see TransactionArgument#KEY_TRANSACTION_TRANSACTION_ID
     * @see TransactionArgument#KEY_TRANSACTION_TIP
     * @see TransactionArgument#KEY_TRANSACTION_TAX_1_AMOUNT
     * @see TransactionArgument#KEY_TRANSACTION_TAX_1_TYPE
     * @see TransactionArgument#KEY_TRANSACTION_TAX_2_AMOUNT
     * @see TransactionArgument#KEY_TRANSACTION_TAX_2_TYPE
     */
    private static void populateManual(Intent intent, TransactionArgument argument) {
        // toPlainString keeps exponent notation out of the extra, so a BigDecimal of 1.2E+3 is
        // sent as "1200". amount() and transactionType() are used without a null check, so both
        // must be non-null.
        intent.putExtra(TransactionArgument.KEY_TRANSACTION_AMOUNT, argument.amount().toPlainString());
        intent.putExtra(TransactionArgument.KEY_TRANSACTION_TYPE_ID, argument.transactionType().typeId);

        // Optional values are left out rather than put as null. The reader treats a missing key as
        // an absent value.
        UUID uuid = argument.transactionId();
        if (uuid != null) {
            intent.putExtra(TransactionArgument.KEY_TRANSACTION_TRANSACTION_ID, uuid.toString());
        }

        BigDecimal tip = argument.tip();
        if (tip != null) {
            intent.putExtra(TransactionArgument.KEY_TRANSACTION_TIP, tip.toPlainString());
        }

        BigDecimal tax1Amount = argument.tax1Amount();
        if (tax1Amount != null) {
            intent.putExtra(TransactionArgument.KEY_TRANSACTION_TAX_1_AMOUNT, tax1Amount.toPlainString());
        }

        // Tax types are put even when null. getStringExtra returns null for both a null value and
        // a missing key.
        intent.putExtra(TransactionArgument.KEY_TRANSACTION_TAX_1_TYPE, argument.tax1Type());

        BigDecimal tax2Amount = argument.tax2Amount();
        if (tax2Amount != null) {
            intent.putExtra(TransactionArgument.KEY_TRANSACTION_TAX_2_AMOUNT, tax2Amount.toPlainString());
        }

        intent.putExtra(TransactionArgument.KEY_TRANSACTION_TAX_2_TYPE, argument.tax2Type());
    }

    /**
     * Get {@link TransactionArgument} from {@link Intent} whether they are transmitted using {@link Intent#putExtra(String, Parcelable)} or manually populated.
     *
     * <p>
     * Return {@link TransactionArgument} populated by {@link #createTransactionIntent(TransactionArgument)} or {@link #createTransactionIntent(TransactionArgument, boolean)}
     * </p>
     *
     * @param data source {@link Intent}
     * @return return {@link TransactionArgument} extracted from {@link Intent}
     */
    public static TransactionArgument parseTransactionArgumentData(@NonNull Intent data) {
        // A parcelled argument wins. Anything else under this key, or nothing at all, falls back
        // to the separate extras.
        Object object = data.getParcelableExtra(KEY_TRANSACTION_ARGUMENT);

        if (object instanceof TransactionArgument) {
            return (TransactionArgument) object;
        }
        else {
            // try manual way
            return parseManual(data);
        }
    }

    /**
     * Rebuilds the argument from separate extras. A malformed piece is dropped on its own instead
     * of failing the whole parse.
     */
    private static TransactionArgument parseManual(@NonNull Intent data) {
        TransactionArgument.Builder builder = TransactionArgument.builder();

        BigDecimal amount = getBigDecimal(data, TransactionArgument.KEY_TRANSACTION_AMOUNT);
        builder.amount(amount);

        // An empty or malformed id leaves the transaction id unset.
        try {
            String transactionIdText = data.getStringExtra(TransactionArgument.KEY_TRANSACTION_TRANSACTION_ID);
            if (!TextUtils.isEmpty(transactionIdText)) {
                UUID transactionId = UUID.fromString(transactionIdText);
                builder.transactionId(transactionId);
            }
        }
        catch (Exception ignore) {
        }

        try {
            // A missing type key defaults to SALES (typeId 0). An unknown id gives null from
            // fromTypeId, and the null check then keeps the builder's SALES default.
            int typeId = data.getIntExtra(TransactionArgument.KEY_TRANSACTION_TYPE_ID, TransactionType.SALES.typeId);
            TransactionType type = TransactionType.fromTypeId(typeId);

            if (null != type) {
                builder.transactionType(type);
            }
        }
        catch (Exception ignore) {
        }

        // Absent tip and tax amounts reach the builder as null.
        BigDecimal tip = getBigDecimal(data, TransactionArgument.KEY_TRANSACTION_TIP);
        builder.tip(tip);

        BigDecimal tax1Amount = getBigDecimal(data, TransactionArgument.KEY_TRANSACTION_TAX_1_AMOUNT);
        builder.tax1Amount(tax1Amount);

        String tax1Type = data.getStringExtra(TransactionArgument.KEY_TRANSACTION_TAX_1_TYPE);
        builder.tax1Type(tax1Type);

        BigDecimal tax2Amount = getBigDecimal(data, TransactionArgument.KEY_TRANSACTION_TAX_2_AMOUNT);
        builder.tax2Amount(tax2Amount);

        String tax2Type = data.getStringExtra(TransactionArgument.KEY_TRANSACTION_TAX_2_TYPE);
        builder.tax2Type(tax2Type);

        return builder.build();
    }

    /**
     * Returns null when the key is absent (new BigDecimal(null) throws) or the text is not a
     * number, such as "12,50". Every such miss is logged as an error, optional keys included.
     */
    @Nullable
    private static BigDecimal getBigDecimal(@NonNull Intent data, String key) {
        // Declared outside the try so the log line can show the offending text.
        String string = null;
        try {
            string = data.getStringExtra(key);
            return new BigDecimal(string);
        }
        catch (Exception e) {
            Log.e(SpConnect.class.getName() + ":" + VERSION, "Failed to get BigDecimal for " + key + ", value is " + string, e);
            return null;
        }
    }

    /**
     * Determine the presence of TelveRa app.
     *
     * <p>
     *     This check will determine whether TelveRa app is installed on the device. It is worth noted that this method will ignore the version of TelveRa app.
     * </p>
     *
     * @param context Android context
     * @return whether TelveRa app is installed or not
     */
    public static boolean isTelveRaInstalled(Context context) {
        // Queries with the same action and MIME type that the transaction intent carries, so the
        // answer matches what a launch would resolve. Any activity declaring this action counts,
        // and no version is checked.
        PackageManager manager = context.getPackageManager();
        Intent intent = getDefaultIntentWithActionName();

        List<ResolveInfo> activities = manager.queryIntentActivities(intent, 0);
        return activities.size() > 0;
    }

    @NonNull
    private static Intent getDefaultIntentWithActionName() {
        Intent intent = new Intent(INTENT_ACTION_NAME);
        // The MIME type takes part in intent matching. Changing it here changes both launching and
        // isTelveRaInstalled.
        intent.setType("text/plain");

        return intent;
    }

    /**
     * Turn {@link TransactionResult} into {@link Intent}.
     *
     * <p>
     * This method is subject to the version of SpConnect SDK used by both integrator and TelveRa app.
     * </p>
     *
     * @param requestIntent Intent used to request transaction
     * @param resultIntent Intent used to return {@link TransactionResult}
     * @param transactionResult {@link TransactionResult} holding transaction result
     */
    public static void populateResultIntent(@NonNull Intent requestIntent, @NonNull Intent resultIntent, @NonNull TransactionResult transactionResult) {
        // The reply mirrors the request format. A caller that sent separate extras gets separate
        // extras back.
        if (isUsingParcelable(requestIntent)) {
            resultIntent.putExtra(KEY_TRANSACTION_RESULT, transactionResult);
        }
        else {
            populateManual(resultIntent, transactionResult);
        }
    }

    /**
     * Only a parcelled TransactionArgument counts. A request built by populateManual has nothing
     * under this key.
     */
    private static boolean isUsingParcelable(@NonNull Intent requestIntent) {
        Parcelable parcelable = requestIntent.getParcelableExtra(KEY_TRANSACTION_ARGUMENT);
        return parcelable instanceof TransactionArgument;
    }

    /**
     * The id is optional, but datetime, amount, type and currency are used without null checks and
     * must be non-null. Card fields are written only when a card exists.
     */
    private static void populateManual(@NonNull Intent responseIntent, @NonNull TransactionResult transactionResult) {
        UUID id = transactionResult.id();
        if (id != null) {
            responseIntent.putExtra(TransactionResult.KEY_RESULT_ID, id.toString());
        }

        responseIntent.putExtra(TransactionResult.KEY_RESULT_REFERENCE, transactionResult.reference());
        // The date is sent as UTC text from dateFormat.
        responseIntent.putExtra(TransactionResult.KEY_RESULT_DATE_TIME, dateFormat.format(transactionResult.datetime()));
        responseIntent.putExtra(TransactionResult.KEY_RESULT_AMOUNT, transactionResult.amount().toPlainString());
        responseIntent.putExtra(TransactionResult.KEY_RESULT_RESPONSE_CODE, transactionResult.responseCode());
        responseIntent.putExtra(TransactionResult.KEY_RESULT_RESPONSE_DESCRIPTION, transactionResult.responseDescription());
        responseIntent.putExtra(TransactionResult.KEY_RESULT_CVM_DESCRIPTION, transactionResult.cvmDescription());
        responseIntent.putExtra(TransactionResult.KEY_RESULT_DESCRIPTION, transactionResult.description());
        responseIntent.putExtra(TransactionResult.KEY_RESULT_AUTH_RESPONSE_CODE, transactionResult.authorisationResponseCode());
        responseIntent.putExtra(TransactionResult.KEY_RESULT_AUTH_RESPONSE, transactionResult.authorisationResponse());
        responseIntent.putExtra(TransactionResult.KEY_RESULT_AUTH_ID, transactionResult.authorisationId());
        responseIntent.putExtra(TransactionResult.KEY_RESULT_IS_REVERSED, transactionResult.isReversed());
        responseIntent.putExtra(TransactionResult.KEY_RESULT_TYPE, transactionResult.type().typeId);

        responseIntent.putExtra(Currency.KEY_NAME, transactionResult.currency().name());
        responseIntent.putExtra(Currency.KEY_SYMBOL, transactionResult.currency().symbol());
        responseIntent.putExtra(Currency.KEY_DECIMALS, transactionResult.currency().decimals());

        Card card = transactionResult.card();
        if (card != null) {
            responseIntent.putExtra(Card.KEY_PAN, card.pan());
            responseIntent.putExtra(Card.KEY_HOLDER_NAME, card.holderName());
            responseIntent.putExtra(Card.KEY_EXPIRY, card.expiry());
            responseIntent.putExtra(Card.KEY_TYPE, card.type());
        }
    }

    /**
     * Get {@link TransactionResult} from the result {@link Intent} return by {@link android.app.Activity#onActivityResult(int, int, Intent)}.
     * <p>
     *     This method will return null when there is no {@link TransactionResult}.
     * </p>
     *
     * @param data result {@link Intent} returned by {@link android.app.Activity#onActivityResult(int, int, Intent)}
     *
     * @return {@link TransactionResult} or null
     *
     * @see TransactionResult
     */
    public static TransactionResult parseSuccessTransaction(@NonNull Intent data) {
        // A parcelled result is tried first. Otherwise the result is rebuilt from separate extras,
        // which gives null when no result id is present.
        Object object = data.getParcelableExtra(KEY_TRANSACTION_RESULT);

        if (object instanceof TransactionResult) {
            return (TransactionResult) object;
        }
        else {
            // fallback to manual way
            return parseManualResult(data);
        }
    }

    /**
     * A missing, empty or malformed result id means there is no result, and null is returned
     * before anything else is read. parseManualError relies on this for errors that carry no
     * result.
     */
    private static TransactionResult parseManualResult(@NonNull Intent data) {
        TransactionResult.Builder builder = TransactionResult.builder();

        String id = data.getStringExtra(TransactionResult.KEY_RESULT_ID);
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        try {
            builder.id(UUID.fromString(id));
        }
        catch (Exception e) {
            return null;
        }

        String reference = data.getStringExtra(TransactionResult.KEY_RESULT_REFERENCE);
        builder.reference(reference);

        String dateTime = data.getStringExtra(TransactionResult.KEY_RESULT_DATE_TIME);
        try {
            Date date = dateFormat.parse(dateTime);
            builder.datetime(date);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        String amountText = data.getStringExtra(TransactionResult.KEY_RESULT_AMOUNT);
        BigDecimal amount = new BigDecimal(amountText);
        builder.amount(amount);

        // Defaults when a key is missing: response code -1, not reversed, type -1 (which
        // fromTypeId maps to null) and decimals 0.
        int responseCode = data.getIntExtra(TransactionResult.KEY_RESULT_RESPONSE_CODE, -1);
        builder.responseCode(responseCode);

        String responseDescription = data.getStringExtra(TransactionResult.KEY_RESULT_RESPONSE_DESCRIPTION);
        builder.responseDescription(responseDescription);

        String cvmDescription = data.getStringExtra(TransactionResult.KEY_RESULT_CVM_DESCRIPTION);
        builder.cvmDescription(cvmDescription);

        String description = data.getStringExtra(TransactionResult.KEY_RESULT_DESCRIPTION);
        builder.description(description);

        String authorisationResponseCode = data.getStringExtra(TransactionResult.KEY_RESULT_AUTH_RESPONSE_CODE);
        builder.authorisationResponseCode(authorisationResponseCode);

        String authorisationResponse = data.getStringExtra(TransactionResult.KEY_RESULT_AUTH_RESPONSE);
        builder.authorisationResponse(authorisationResponse);

        String authorisationId = data.getStringExtra(TransactionResult.KEY_RESULT_AUTH_ID);
        builder.authorisationId(authorisationId);

        boolean isReversed = data.getBooleanExtra(TransactionResult.KEY_RESULT_IS_REVERSED, false);
        builder.isReversed(isReversed);

        int typeId = data.getIntExtra(TransactionResult.KEY_RESULT_TYPE, -1);
        TransactionType type = TransactionType.fromTypeId(typeId);
        builder.type(type);

        Currency.Builder currencyBuilder = Currency.builder();
        String name = data.getStringExtra(Currency.KEY_NAME);
        currencyBuilder.name(name);

        String symbol = data.getStringExtra(Currency.KEY_SYMBOL);
        currencyBuilder.symbol(symbol);

        int decimals = data.getIntExtra(Currency.KEY_DECIMALS, 0);
        currencyBuilder.decimals(decimals);

        builder.currency(currencyBuilder.build());

        Card.Builder cardBuilder = Card.builder();
        String pan = data.getStringExtra(Card.KEY_PAN);
        cardBuilder.pan(pan);

        String holderName = data.getStringExtra(Card.KEY_HOLDER_NAME);
        cardBuilder.holderName(holderName);

        String expiry = data.getStringExtra(Card.KEY_EXPIRY);
        cardBuilder.expiry(expiry);

        String cardType = data.getStringExtra(Card.KEY_TYPE);
        cardBuilder.type(cardType);

        // populateManual writes the card keys only for a result that has a card
        if (data.hasExtra(Card.KEY_PAN)) {
            builder.card(cardBuilder.build());
        }

        return builder.build();
    }

    /**
     * Turn {@link TransactionError} into {@link Intent}.
     *
     * <p>
     * This method is subject to the version of SpConnect SDK used by both integrator and TelveRa app.
     * </p>
     *
     * @param requestIntent Intent used to request transaction
     * @param resultIntent Intent used to return {@link TransactionError}
     * @param transactionError {@link TransactionError} holding transaction result
     */
    public static void populateErrorIntent(@NonNull Intent requestIntent, @NonNull Intent resultIntent, @NonNull TransactionError transactionError) {
        // Uses the same format mirroring as populateResultIntent.
        if (isUsingParcelable(requestIntent)) {
            resultIntent.putExtra(KEY_TRANSACTION_ERROR, transactionError);
        }
        else {
            populateManual(resultIntent, transactionError);
        }
    }

    /**
     * Only the cause's message is sent, so its class and stack trace do not survive the manual
     * path.
     */
    private static void populateManual(Intent intent, TransactionError error) {
        intent.putExtra(TransactionException.KEY_REASON, error.transactionException().getReason());
        intent.putExtra(TransactionException.KEY_MESSAGE, error.transactionException().getMessage());
        intent.putExtra(TransactionException.KEY_HELP, error.transactionException().getHelp());

        Throwable cause = error.transactionException().getCause();
        if (null != cause) {
            intent.putExtra(TransactionException.KEY_CAUSE, cause.getMessage());
        }

        // A result attached to the error travels under the same result keys as a success.
        TransactionResult transactionResult = error.transactionResult();
        if (null != transactionResult) {
            populateManual(intent, transactionResult);
        }
    }

    /**
     * Get {@link TransactionError} from the result {@link Intent} return by {@link android.app.Activity#onActivityResult(int, int, Intent)}.
     *
     * @param data result {@link Intent} returned by {@link android.app.Activity#onActivityResult(int, int, Intent)}
     *
     * @return {@link TransactionError}
     *
     * @see TransactionError
     */
    public static TransactionError parseErrorTransaction(@NonNull Intent data) {
        Object object = data.getParcelableExtra(KEY_TRANSACTION_ERROR);

        if (object instanceof TransactionError) {
            return (TransactionError) object;
        }
        else {
            // fallback to manual
            return parseManualError(data);
        }
    }

    /**
     * The cause comes back as a plain RuntimeException holding the message. An empty or missing
     * message gives no cause.
     */
    private static TransactionError parseManualError(Intent data) {
        String reason = data.getStringExtra(TransactionException.KEY_REASON);
        String help = data.getStringExtra(TransactionException.KEY_HELP);
        String message = data.getStringExtra(TransactionException.KEY_MESSAGE);
        String causeMessage = data.getStringExtra(TransactionException.KEY_CAUSE);

        Throwable cause = null;
        if (!TextUtils.isEmpty(causeMessage)) {
            cause = new RuntimeException(causeMessage);
        }

        TransactionException exception = new TransactionException(cause, message, reason, help);

        // Stays null unless a result id was sent along with the error.
        TransactionResult result = parseManualResult(data);

        return TransactionError.builder().transactionException(exception).transactionResult(result).build();
    }
}
