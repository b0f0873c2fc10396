/*
 * Defines the SDK's shared public value types: enums backed by integer ids, and parameter objects
 * that are built through builders and cannot be changed afterwards. Most id-backed enums look up a
 * value by scanning values() for an exact id match. When nothing matches, the lookup logs an
 * IllegalArgumentException through SpLogger and returns a fallback (UNKNOWN, or null for CardMode)
 * rather than throwing. The two scanning parameter classes share a self-typed generic builder, so
 * timeout and device-type setters chain on one object. TransactionParam and PrintingParam use
 * staged builder interfaces: the transaction type, then the terminal (or the printer device) must
 * be given before the optional setters and build().
 */
package telvera.sdk;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import telvera.sdk.devices.DeviceType;
import telvera.sdk.devices.PrinterType;
import telvera.sdk.devices.SpPrinterDevice;
import telvera.sdk.devices.SpTerminal;
import telvera.sdk.log.SpLogger;
import telvera.sdk.models.currency.Currency;
import telvera.sdk.models.printing.AbstractPrintingDefinition;

public class TelveRa {

    /**
     * Both strings are compile-time constants, so the Java language inlines them into any code
     * that references them; callers see the values of the SDK they were compiled against.
     */
    public static final String SDK_VERSION = "3.6.3.59r";
    public static final String SDK_BUILD_TIME = "2018-02-13T06:09:11.378Z";

    /**
     * Account type.
     */
    public enum AccountType {
        /**
         * UNKNOWN is not a real account id; fromEnumId returns it when no other constant carries
         * the requested id.
         */
        UNKNOWN(-1),
        DEFAULT(0),
        SAVINGS(10),
        CURRENT(20),
        CREDIT(30),
        UNIVERSAL(40);

        /**
         * Although not final, this is assigned only in the constructor, so each constant's id
         * stays fixed.
         */
        private int numVal;

        AccountType(int numVal) {
            this.numVal = numVal;
        }

        public final int getEnumId() {
            return numVal;
        }

        /**
         * Linear scan over values() comparing ids: fromEnumId(20) returns CURRENT, while
         * fromEnumId(5) matches nothing and falls through to the logging branch.
         */
        public static AccountType fromEnumId(int enumId) {
            for (AccountType m : values()) {
                if (m.getEnumId() == enumId) {
                    return m;
                }
            }
            // The failure is logged rather than thrown, so code decoding an id from outside always
            // gets a non-null constant back and must test for UNKNOWN itself.
            SpLogger.e(new IllegalArgumentException(
                            String.format(Locale.ENGLISH, "Unable to find an AccountType from value of %d", enumId)),
                    "Failed to retrieve account type");
            return UNKNOWN;
        }
    }

    /**
     * Type of amount requested by the user.
     */

    public enum AmountType {
        /**
         * Fallback constant for ids outside the list below; it is never matched by a real amount
         * type.
         */
        UNKNOWN(-1),
        LEDGER_BALANCE(1),
        AVAILABLE_BALANCE(2),
        REMAINING_THIS_CYCLE(20),
        CASH(40),
        APPROVED(53),
        AVAILABLE_CREDIT(90),
        CREDIT_LIMIT(91);

        private final int mNumVal;

        AmountType(int numVal) {
            mNumVal = numVal;
        }

        /**
         * Because this is private, callers cannot read an AmountType's numeric id; only fromEnumId
         * uses it for matching.
         */
        private int getEnumId() {
            return mNumVal;
        }

        /**
         * Exact-match scan: fromEnumId(53) returns APPROVED, and fromEnumId(3) logs an error and
         * returns UNKNOWN.
         */
        public static AmountType fromEnumId(int enumId) {
            for (AmountType at : values()) {
                if (at.getEnumId() == enumId) {
                    return at;
                }
            }
            SpLogger.e(new IllegalArgumentException(
                            String.format(Locale.ENGLISH, "Unable to find an AmountType from value of %d", enumId)),
                    "Failed to retrieve amount type");
            return UNKNOWN;
        }
    }

    /**
     * Specifies which kind of card input is wanted
     */
    public enum CardMode {
        /**
         * The three basic modes use distinct single bits (1, 2, 4), so OR-ing them never overlaps
         * and each combination below has its own value.
         */
        SWIPE(1),
        INSERT(2),
        TAP(4),
        /**
         * Combinations are formed from the bits of constants declared earlier in this list, which
         * are already initialised: SWIPE_OR_INSERT is 1|2 = 3, SWIPE_OR_TAP is 1|4 = 5,
         * INSERT_OR_TAP is 2|4 = 6, and SWIPE_OR_INSERT_OR_TAP is 7.
         */
        SWIPE_OR_INSERT(SWIPE.bit | INSERT.bit),
        SWIPE_OR_TAP(SWIPE.bit | TAP.bit),
        INSERT_OR_TAP(INSERT.bit | TAP.bit),
        SWIPE_OR_INSERT_OR_TAP(SWIPE.bit | INSERT.bit | TAP.bit);

        /**
         * Public and final, so callers read the bit mask directly instead of through a getter.
         */
        public final int bit;

        CardMode(int bit) {
            this.bit = bit;
        }

        /**
         * Matches the whole value, not individual bits: fromBit(3) returns SWIPE_OR_INSERT, but
         * fromBit(0) or fromBit(8) matches no constant and returns null, so callers must check the
         * result.
         */
        public static @Nullable CardMode fromBit(int bit) {
            for (CardMode m : values()) {
                if (m.bit == bit) {
                    return m;
                }
            }
            // This enum has no UNKNOWN constant, so after logging the lookup returns null instead
            // of a fallback value.
            SpLogger.e(new IllegalArgumentException(
                            String.format(Locale.ENGLISH, "Unable to find an CardMode from bit of %d", bit)),
                    "Failed to retrieve CardMode");
            return null;
        }
    }

    /**
     * User input result status.
     */
    public enum InputStatus {
        /**
         * These statuses carry no numeric id, so there is no integer lookup for them.
         */
        ENTERED,
        TIMEOUT,
        CANCELED,
        INVALID_LENGTH,
        BYPASS,
    }

    /**
     * Banner size.
     */
    public enum BannerSize {
        /**
         * Real sizes use ids 1 to 3; any other id decodes to this UNKNOWN fallback.
         */
        UNKNOWN(-1),
        FULL_SCREEN(1),
        STANDARD_BANNER(2),
        SQUARE_BANNER(3);

        private final int mEnumId;

        BannerSize(int enumId) {
            mEnumId = enumId;
        }

        public final int getEnumId() {
            return mEnumId;
        }

        /**
         * Exact-match scan: fromEnumId(2) returns STANDARD_BANNER, and fromEnumId(0) returns
         * UNKNOWN after logging.
         */
        public static BannerSize fromEnumId(int enumId) {
            for (BannerSize bs : values()) {
                if (bs.getEnumId() == enumId) {
                    return bs;
                }
            }
            SpLogger.e(new IllegalArgumentException(
                            String.format(Locale.ENGLISH, "Unable to find a BannerSize from value of %d", enumId)),
                    "Failed to retrieve BannerSize");
            return UNKNOWN;
        }
    }

    /**
     * Ids 0, 1 and 2 form a plain sequence, not bit flags like CardMode's, so they cannot be
     * combined with |. A zero id is valid here and decodes to MAGNETIC.
     */
    public enum Method {
        UNKNOWN(-1),
        MAGNETIC(0),
        ICC(1),
        CONTACTLESS(2);

        private final int mEnumId;

        Method(int enumId) {
            mEnumId = enumId;
        }

        public final int getEnumId() {
            return mEnumId;
        }

        /**
         * Same exact-match scan as the other lookups: fromEnumId(1) returns ICC.
         */
        public static Method fromEnumId(int enumId) {
            for (Method m : values()) {
                if (m.getEnumId() == enumId) {
                    return m;
                }
            }
            // An unmatched id is logged and mapped to UNKNOWN rather than raising the exception it
            // builds.
            SpLogger.e(new IllegalArgumentException(String.format(Locale.ENGLISH, "Unable to find a Method from value of %d", enumId)),
                    "Failed to retrieve Method");
            return UNKNOWN;
        }
    }

    /**
     * Transaction status
     */

    public enum TransactionStatus {
        UNKNOWN(-1),
        APPROVED(1),
        DECLINED(2);

        /**
         * Assigned once in the constructor; getEnumId exposes it.
         */
        private int numVal;

        TransactionStatus(int numVal) {
            this.numVal = numVal;
        }

        public final int getEnumId() {
            return numVal;
        }

        /**
         * fromEnumId(2) returns DECLINED; any id other than -1, 1 or 2 is logged and decoded as
         * UNKNOWN.
         */
        public static TransactionStatus fromEnumId(int enumId) {
            for (TransactionStatus s : values()) {
                if (s.getEnumId() == enumId) {
                    return s;
                }
            }
            SpLogger.e(new IllegalArgumentException(
                            String.format(Locale.ENGLISH, "Unable to find a TransactionStatus from value of %d", enumId)),
                    "Failed to retrieve transaction status");
            return UNKNOWN;
        }
    }

    /**
     * Receipt format.
     */
    public enum ReceiptFormat {
        /**
         * MERCHANT uses id 0, so an id of 0 decodes to MERCHANT, not UNKNOWN; only -1 or unlisted
         * ids give UNKNOWN.
         */
        UNKNOWN(-1),
        MERCHANT(0),
        BANK(1),
        CUSTOMER(2),
        REPRINT(3),
        BALANCE(4);

        private int numVal;

        ReceiptFormat(int numVal) {
            this.numVal = numVal;
        }

        public final int getEnumId() {
            return numVal;
        }

        /**
         * Exact-match scan: fromEnumId(4) returns BALANCE, and fromEnumId(9) is logged and returns
         * UNKNOWN.
         */
        public static ReceiptFormat fromEnumId(int enumId) {
            for (ReceiptFormat rf : values()) {
                if (rf.getEnumId() == enumId) {
                    return rf;
                }
            }
            SpLogger.e(new IllegalArgumentException(
                            String.format(Locale.ENGLISH, "Unable to find a ReceiptFormat from value of %d", enumId)),
                    "Failed to retrieve receipt format");
            return UNKNOWN;
        }
    }

    /**
     * This enum converts only outward through getEnumId; it has no fromEnumId, so there is no way
     * to decode an integer back into a ReceiptType here.
     */
    public enum ReceiptType {
        TRANSACTION(0),
        HISTORY(1);

        private final int mServerNum;

        ReceiptType(int mServerNum) {
            this.mServerNum = mServerNum;
        }

        public final int getEnumId() {
            return mServerNum;
        }
    }

    /**
     * Redeemable types.
     */

    public enum RedeemableType {
        /**
         * Ids are not contiguous: they jump from 3 to 11, so fromEnumId(4) through fromEnumId(10)
         * all decode to UNKNOWN.
         */
        UNKNOWN(-1),
        POOL(1),
        E_COUPON(2),
        P_COUPON(3),
        OFFER(11);

        private int numVal;

        RedeemableType(int numVal) {
            this.numVal = numVal;
        }

        public final int getEnumId() {
            return numVal;
        }

        /**
         * Returns the constant whose id equals enumId, for example 11 gives OFFER; anything
         * unmatched is logged and gives UNKNOWN.
         */
        public static RedeemableType fromEnumId(int enumId) {
            for (RedeemableType rt : values()) {
                if (rt.getEnumId() == enumId) {
                    return rt;
                }
            }
            SpLogger.e(new IllegalArgumentException(
                            String.format(Locale.ENGLISH, "Unable to find a RedeemableType from value of %d", enumId)),
                    "Failed to retrieve redeemable type");
            return UNKNOWN;
        }
    }

    /**
     * Card holder verification type at the POS.
     */
    public enum Verification {
        /**
         * Plain enum with no numeric id; callers compare the constants directly.
         */
        SIGNATURE,
        RECEIPT
    }

    /**
     * Indicate type of battery status.
     */
    public enum BatteryStatus {
        /**
         * Plain enum with no numeric id or lookup.
         */
        CRITICALLY_LOW,
        LOW
    }

    /**
     * Indicate settlement code of settlement function
     */
    public enum SettlementCode {
        /**
         * APPROVED uses id 0, so a zero settlement code decodes as APPROVED; only -1 or unlisted
         * ids give UNKNOWN.
         */
        UNKNOWN(-1),
        APPROVED(0),
        INVALID_TRANSACTION(12),
        BATCH_ERROR(77),
        ISSUER_INOPERATIVE(91),
        RECONCILE_ERROR(95),
        SYSTEM_MALFUNCTION(96),
        SETTLEMENT_PENDING(150),
        SETTLEMENT_PREPARING(151),
        SETTLEMENT_IN_PROGRESS(152),
        SETTLED_PARTIALLY(153),
        HOST_TIMEOUT(227),
        /**
         * VOID (200) is declared after HOST_TIMEOUT (227), so declaration order, ordinals and
         * values() are not in numeric order. The lookup matches by id, so this order does not
         * change its result.
         */
        VOID(200);

        private final int mEnumId;

        SettlementCode(int enumId) {
            mEnumId = enumId;
        }

        public final int getEnumId() {
            return mEnumId;
        }

        /**
         * Exact-match scan: fromEnumId(152) returns SETTLEMENT_IN_PROGRESS, and fromEnumId(154) is
         * logged and returns UNKNOWN.
         */
        public static SettlementCode fromEnumId(int enumId) {
            for (SettlementCode sc : values()) {
                if (sc.getEnumId() == enumId) {
                    return sc;
                }
            }
            SpLogger.e(new IllegalArgumentException(
                            String.format(Locale.ENGLISH, "Unable to find a SettlementCode from value of %d", enumId)),
                    "Failed to retrieve SettlementCode");
            return UNKNOWN;
        }
    }

    /**
     * Common base for device scanning parameters; it carries only the scan timeout and is created
     * from a builder by a subclass.
     */
    protected static class DeviceScanningParam {
        /**
         * Public and final, and also readable through getScanTimeoutMillis; both give the same
         * value.
         */
        public final long scanTimeoutMillis;

        /**
         * Copies the builder's timeout when constructed, so calling scanTimeoutMillis on the
         * builder afterwards does not change a param that was already built.
         */
        public DeviceScanningParam(AbstractBuilder builder) {
            this.scanTimeoutMillis = builder.mTimeoutDefaultMillis;
        }

        public long getScanTimeoutMillis() {
            return scanTimeoutMillis;
        }

        @Override
        public String toString() {
            return "DeviceScanningParam{" +
                    "scanTimeoutMillis=" + scanTimeoutMillis +
                    '}';
        }

        /**
         * Self-typed builder: T is the concrete subclass builder, so scanTimeoutMillis returns
         * that subclass type and its own setters stay reachable in a chain.
         */
        protected static class AbstractBuilder<T extends AbstractBuilder> {

            /**
             * Default scan timeout of 20 000 ms, used when scanTimeoutMillis is never called.
             */
            private long mTimeoutDefaultMillis = 20 * 1000;

            /**
             * The 0 to 60000 range is declared through an annotation for tooling; the method
             * itself stores whatever long it receives.
             */
            public T scanTimeoutMillis(@IntRange(from = 0, to = 60000) long millis) {
                mTimeoutDefaultMillis = millis;
                // Casts this to T so a call like new
                // TerminalScanningParam.Builder().scanTimeoutMillis(5000).deviceType(type) still
                // compiles, since T is TerminalScanningParam.Builder there.
                return (T) this;
            }

        }
    }

    /**
     * Scanning parameters for payment terminals: the inherited timeout plus an optional preferred
     * device type.
     */
    public static class TerminalScanningParam extends DeviceScanningParam {

        /**
         * Null when the builder's deviceType was never called.
         */
        public final @Nullable DeviceType preferredDeviceType;

        /**
         * The super call reads the timeout from the same builder before the device type is copied.
         */
        protected TerminalScanningParam(Builder builder) {
            super(builder);
            this.preferredDeviceType = builder.mPreferredDeviceType;
        }

        /**
         * Appends the base class text, e.g. "TerminalScanningParam{preferredDeviceType=null}
         * DeviceScanningParam{scanTimeoutMillis=20000}" for a default build.
         */
        @Override
        public String toString() {
            return "TerminalScanningParam{" +
                    "preferredDeviceType=" + preferredDeviceType +
                    "} " + super.toString();
        }

        /**
         * Binding T to this Builder lets the inherited timeout setter return this class.
         */
        public static class Builder extends AbstractBuilder<Builder> {

            private DeviceType mPreferredDeviceType;

            public Builder deviceType(DeviceType deviceType) {
                mPreferredDeviceType = deviceType;
                return this;
            }

            /**
             * Each call creates a new param from the builder's current values.
             */
            public TerminalScanningParam build() {
                return new TerminalScanningParam(this);
            }
        }
    }

    /**
     * Printer counterpart of TerminalScanningParam: the inherited timeout plus an optional
     * preferred printer type.
     */
    public static class PrinterScanningParam extends DeviceScanningParam {

        /**
         * Null when printerType was never called on the builder.
         */
        @Nullable
        public final PrinterType preferredPrinterType;

        /**
         * The timeout is taken by the base constructor, then the printer type is copied.
         */
        protected PrinterScanningParam(Builder builder) {
            super(builder);
            this.preferredPrinterType = builder.mPreferredPrinterType;
        }

        @Override
        public String toString() {
            return "PrinterScanningParam{" +
                    "preferredPrinterType=" + preferredPrinterType +
                    "} " + super.toString();
        }

        public static class Builder extends AbstractBuilder<Builder> {

            private PrinterType mPreferredPrinterType;

            public Builder printerType(PrinterType printerType) {
                mPreferredPrinterType = printerType;
                return this;
            }

            /**
             * Each call creates a new param from the builder's current state.
             */
            public PrinterScanningParam build() {
                return new PrinterScanningParam(this);
            }
        }
    }

    /**
     * Serializable set of search filters for transaction history; every field is set once from the
     * Builder and can be read directly.
     */
    public static class SearchHistoryParam implements Serializable {

        public final Date minDate;
        public final Date maxDate;
        /**
         * Holds -1 when no transaction type was given, since that is the Builder's default.
         */
        public final int transactionTypeEnumId;
        public final TransactionStatus transactionStatus;
        /**
         * Set through the Builder's allOperators method; false unless that method is called with
         * true.
         */
        public final boolean isAll;
        public final BigDecimal minAmount;
        public final BigDecimal maxAmount;
        public final String cardNumber;
        public final String cardHolderName;
        public final String cardType;
        public final String cardName;
        public final String currencySymbol;
        public final String authorisationResponseCode;
        public final SettlementCode settlementCode;
        public final String serialNumber;
        public final String transactionReference;

        /**
         * Private, so instances come only from Builder.build(), which passes the arguments in this
         * same order.
         */
        private SearchHistoryParam(Date minDate, Date maxDate, int transactionTypeEnumId, TransactionStatus transactionStatus, boolean isAll, BigDecimal minAmount, BigDecimal maxAmount, String cardNumber, String cardHolderName, String cardType, String cardName, String currencySymbol, String authorisationResponseCode, SettlementCode settlementCode, String serialNumber, String transactionReference) {
            this.minDate = minDate;
            this.maxDate = maxDate;
            this.transactionTypeEnumId = transactionTypeEnumId;
            this.transactionStatus = transactionStatus;
            this.isAll = isAll;
            this.minAmount = minAmount;
            this.maxAmount = maxAmount;
            this.cardNumber = cardNumber;
            this.cardHolderName = cardHolderName;
            this.cardType = cardType;
            this.cardName = cardName;
            this.currencySymbol = currencySymbol;
            this.authorisationResponseCode = authorisationResponseCode;
            this.settlementCode = settlementCode;
            this.serialNumber = serialNumber;
            this.transactionReference = transactionReference;
        }

        /**
         * Every filter is optional. Unset object fields reach the param as null, the type id as -1
         * and isAll as false.
         */
        public static class Builder {

            private Date mMinDate;
            private Date mMaxDate;
            /**
             * -1 is the default when transactionTypeEnumId is never called.
             */
            private int mTransactionTypeEnumId = -1;
            private TransactionStatus mTransactionStatus;
            private boolean mIsAll;
            private BigDecimal mMinAmount;
            private BigDecimal mMaxAmount;
            private String mCardNumber;
            private String mCardHolderName;
            private String mCardType;
            private String mCardName;
            private String mCurrencySymbol;
            private String mAuthorisationResponseCode;
            private SettlementCode mSettlementCode;
            private String mSerialNumber;
            private String mTransactionReference;

            public Builder() {
            }

            public Builder minDate(Date minDate) {
                mMinDate = minDate;
                return this;
            }

            public Builder maxDate(Date maxDate) {
                mMaxDate = maxDate;
                return this;
            }

            public Builder transactionTypeEnumId(int transactionTypeEnumId) {
                mTransactionTypeEnumId = transactionTypeEnumId;
                return this;
            }

            public Builder transactionStatus(TransactionStatus status) {
                mTransactionStatus = status;
                return this;
            }

            /**
             * Stored as the param's isAll field; the method name and the field name differ.
             */
            public Builder allOperators(boolean isAll) {
                mIsAll = isAll;
                return this;
            }

            public Builder minAmount(BigDecimal minAmount) {
                mMinAmount = minAmount;
                return this;
            }

            public Builder maxAmount(BigDecimal maxAmount) {
                mMaxAmount = maxAmount;
                return this;
            }

            public Builder cardNumber(String cardNumber) {
                mCardNumber = cardNumber;
                return this;
            }

            public Builder cardHolderName(String cardHolderName) {
                mCardHolderName = cardHolderName;
                return this;
            }

            public Builder cardType(String cardType) {
                mCardType = cardType;
                return this;
            }

            public Builder cardName(String name) {
                mCardName = name;
                return this;
            }

            public Builder currencySymbol(String name) {
                mCurrencySymbol = name;
                return this;
            }

            public Builder authorisationResponseCode(String responseCode) {
                mAuthorisationResponseCode = responseCode;
                return this;
            }

            public Builder settlementCode(SettlementCode settlementCode) {
                mSettlementCode = settlementCode;
                return this;
            }

            public Builder serialNumber(String serialNumber) {
                mSerialNumber = serialNumber;
                return this;
            }

            public Builder transactionReference(String reference) {
                mTransactionReference = reference;
                return this;
            }

            /**
             * Passes references as they are, so the same Date and BigDecimal objects are shared
             * with the built param. The builder can be reused, and a later build reflects any
             * setters called since.
             */
            public SearchHistoryParam build() {
                return new SearchHistoryParam(mMinDate, mMaxDate, mTransactionTypeEnumId, mTransactionStatus, mIsAll, mMinAmount, mMaxAmount, mCardNumber, mCardHolderName, mCardType, mCardName, mCurrencySymbol, mAuthorisationResponseCode, mSettlementCode, mSerialNumber, mTransactionReference);
            }

        }

    }

    /**
     * Parameters of a transaction.
     */
    public static class TransactionParam {

        /**
         * The transaction type id.
         */
        public final int transactionTypeEnumId;

        /**
         * The transaction amount.
         */
        public final @NonNull BigDecimal amount;

        /**
         * The cash back amount.
         */
        public final @NonNull BigDecimal cashBack;

        /**
         * From account type.
         */
        public final @Nullable AccountType from;

        /**
         * To account type.
         */
        public final @Nullable AccountType to;

        /**
         * Terminal used for the transaction.
         */
        public final @NonNull SpTerminal terminal;

        /**
         * Extra (custom) arguments.
         */
        public final @Nullable Map<String, Object> extraParams;

        /**
         * Card input mode.
         */
        public final @NonNull CardMode cardMode;

        /**
         * UUID for the transaction param instance. This generated when the transaction param instance created.
         */
        public final @NonNull UUID initId;

        /**
         * Pre-generated unique transaction id.
         */
        public final @Nullable UUID transactionId;

        /**
         * Instalment id.
         */
        public final @Nullable UUID instalmentId;

        /**
         * Auth provider handler id.
         */
        public final @Nullable String providerName;

        /**
         * Auth provider params.
         */
        public final @Nullable Map<String, Object> providerData;

        /**
         * With the loyalty flag. If loyalty programs used, this flag must set to <code>true</code> if
         * user wants to use loyalty programs.
         */
        public final boolean withLoyalty;

        /**
         * External reference.
         */
        public final @Nullable String externalReference;

        /**
         * External metadata.
         */
        public final @Nullable Map<String, Object> externalMetadata;

        /**
         * Whether to show the balance.
         */
        public final boolean showBalance;

        /**
         * Carries no nullability annotation; it is null whenever currency was not set on the
         * builder.
         */
        public final Currency currency;

        /**
         * Sales Tax Information
         */
        @Nullable
        public Pair<String, BigDecimal> salesTaxInfo;

        /**
         * Sales Tax Information - 2
         */
        @Nullable
        public Pair<String, BigDecimal> salesTaxInfo2;

        /**
         * TIP
         */
        public final BigDecimal tip;

        /**
         * Whether PIN collection is needed; <code>null</code> when not set.
         */
        public final Boolean withPin;

        /**
         * First builder stage: it exposes only transactionType, whose return type forces the
         * terminal to be supplied next.
         */
        public interface SetTransactionType {

            SetTerminal transactionType(int enumId);

        }

        /**
         * Second stage: supplying the terminal unlocks the Build interface with all optional
         * setters and build().
         */
        public interface SetTerminal {

            Build terminal(SpTerminal terminal);

        }

        /**
         * Final stage: every optional setter returns Build, so they chain in any order and a
         * repeated call overwrites the earlier value.
         */
        public interface Build {

            Build amount(BigDecimal amount);

            Build from(AccountType accountType);

            Build to(AccountType accountType);

            Build cardMode(CardMode cardMode);

            Build cashBack(BigDecimal amount);

            Build extraParams(Map<String, Object> map);

            Build transactionId(UUID id);

            Build withInstalmentId(UUID id);

            /**
             * Sets the provider name and its parameter map together; both come from this one call.
             */
            Build withPostProcessing(String handlerId, Map<String, Object> params);

            /**
             * withLoyalty and withoutLoyalty write the same flag, so whichever is called last
             * decides it; the default is false.
             */
            Build withLoyalty();

            Build withoutLoyalty();

            Build externalReference(String externalReference);

            Build externalMetadata(Map<String, Object> externalMetadata);

            Build showBalance(boolean showBalance);

            Build currency(Currency currency);

            Build salesTaxInfo(String name, BigDecimal amount);

            Build salesTaxInfo2(String name, BigDecimal amount);

            Build tip(BigDecimal tip);

            Build withPin(boolean withPin);

            TransactionParam build();

        }

        /**
         * Entry point that returns the Builder typed as the first stage, giving the chain
         * newBuilder().transactionType(id).terminal(t) followed by the optional setters and
         * build().
         */
        public static SetTransactionType newBuilder() {
            return new Builder();
        }

        /**
         * The text omits initId, both sales tax pairs, tip and withPin.
         */
        @Override
        public String toString() {
            return "TransactionParam{" +
                    "transactionTypeEnumId=" + transactionTypeEnumId +
                    ", amount=" + amount +
                    ", cashBack=" + cashBack +
                    ", terminal=" + terminal +
                    ", from=" + from +
                    ", to=" + to +
                    ", cardMode=" + cardMode +
                    ", extraParams=" + extraParams +
                    ", transactionId=" + transactionId +
                    ", instalmentId=" + instalmentId +
                    ", providerName='" + providerName + '\'' +
                    ", providerData=" + providerData +
                    ", externalReference='" + externalReference + '\'' +
                    ", externalMetadata=" + externalMetadata +
                    ", withLoyalty=" + withLoyalty +
                    ", showBalance=" + showBalance +
                    ", currency=" + currency +
                    '}';
        }

        /**
         * Builder class
         */
        public static class Builder implements SetTerminal, SetTransactionType, Build {

            /**
             * Left at 0 if transactionType is never called on a Builder.
             */
            private int mTransactionTypeEnumId;
            private @Nullable
            AccountType mFromAccountType;
            private @Nullable
            AccountType mToAccountType;
            private @Nullable
            BigDecimal mAmount;
            /**
             * Null unless cashBack is called; the constructor turns null into zero.
             */
            private @Nullable
            BigDecimal cashBack;
            private SpTerminal mTerminal;
            private @Nullable
            Map<String, Object> mExtra;
            private @Nullable
            UUID mTransactionId;
            private @Nullable
            UUID mInstalmentId;
            private @Nullable
            String mProviderName;
            private @Nullable
            Map<String, Object> mProviderData;
            private boolean mWithLoyalty;
            private String mExternalReference;
            private Map<String, Object> mExternalMetadata;
            private boolean mShowBalance;
            /**
             * Public and nullable; currency() writes it, and it is copied unchanged into the
             * param.
             */
            @Nullable
            public Currency mCurrency;
            /**
             * Defaults to SWIPE_OR_INSERT (bit value 3) when cardMode is not called.
             */
            private CardMode mCardMode = CardMode.SWIPE_OR_INSERT;
            private Pair<String, BigDecimal> mSalesTaxInfo;
            private Pair<String, BigDecimal> mSalesTaxInfo2;
            private BigDecimal mTip;
            /**
             * Boxed Boolean, so the param can tell "not set" (null) apart from an explicit false.
             */
            public Boolean withPin;

            public Builder() {
            }

            @Override
            public Build amount(BigDecimal amount) {
                mAmount = amount;
                return this;
            }

            @Override
            public Build terminal(SpTerminal terminal) {
                mTerminal = terminal;
                return this;
            }

            @Override
            public Build from(AccountType accountType) {
                mFromAccountType = accountType;
                return this;
            }

            @Override
            public Build to(AccountType accountType) {
                mToAccountType = accountType;
                return this;
            }

            @Override
            public Build cardMode(CardMode mode) {
                mCardMode = mode;
                return this;
            }

            @Override
            public Build cashBack(BigDecimal amount) {
                cashBack = amount;
                return this;
            }

            @Override
            public Build extraParams(Map<String, Object> map) {
                mExtra = map;
                return this;
            }

            @Override
            public Build transactionId(UUID id) {
                mTransactionId = id;
                return this;
            }

            @Override
            public Build withInstalmentId(UUID id) {
                mInstalmentId = id;
                return this;
            }

            @Override
            public Build withPostProcessing(String handlerId, Map<String, Object> params) {
                mProviderName = handlerId;
                mProviderData = params;
                return this;
            }

            @Override
            public Build withLoyalty() {
                mWithLoyalty = true;
                return this;
            }

            @Override
            public Build withoutLoyalty() {
                mWithLoyalty = false;
                return this;
            }

            @Override
            public Build externalReference(String referenceStr) {
                mExternalReference = referenceStr;
                return this;
            }

            @Override
            public Build externalMetadata(Map<String, Object> map) {
                mExternalMetadata = map;
                return this;
            }

            @Override
            public Build showBalance(boolean showBalance) {
                mShowBalance = showBalance;
                return this;
            }

            @Override
            public Build currency(Currency currency) {
                mCurrency = currency;
                return this;
            }

            @Override
            public Build salesTaxInfo(String name, BigDecimal amount) {
                // A pair is kept only when both parts are present. salesTaxInfo("Tax", null)
                // clears any pair set earlier instead of storing half of it.
                if (name != null && amount != null) {
                    mSalesTaxInfo = new Pair<>(name, amount);
                } else {
                    mSalesTaxInfo = null;
                }
                return this;
            }

            @Override
            public Build salesTaxInfo2(String name, BigDecimal amount) {
                // Same rule as salesTaxInfo: both parts must be non-null, otherwise the second
                // pair is reset to null.
                if (name != null && amount != null) {
                    mSalesTaxInfo2 = new Pair<>(name, amount);
                } else {
                    mSalesTaxInfo2 = null;
                }
                return this;
            }

            @Override
            public Build tip(BigDecimal tip) {
                mTip = tip;
                return this;
            }

            /**
             * The primitive argument is boxed into the Boolean field, so once this is called
             * withPin is never null.
             */
            @Override
            public Build withPin(boolean withPin) {
                this.withPin = withPin;
                return this;
            }


            /**
             * Each call builds a new param with its own freshly generated initId, even when the
             * builder is unchanged.
             */
            @Override
            public TransactionParam build() {
                return new TransactionParam(this);
            }

            /**
             * Returns this builder typed as the terminal stage, so the terminal must be set before
             * any Build method.
             */
            @Override
            public SetTerminal transactionType(int enumId) {
                mTransactionTypeEnumId = enumId;
                return this;
            }

        }

        /**
         * Copies the builder's fields into final fields, filling in defaults for the monetary
         * amounts and generating the instance id.
         */
        private TransactionParam(Builder builder) {
            transactionTypeEnumId = builder.mTransactionTypeEnumId;
            // A missing amount becomes zero: a builder that never called amount() yields amount 0,
            // which keeps the field non-null.
            amount = builder.mAmount != null ? builder.mAmount : BigDecimal.ZERO;
            // Same null-to-zero rule for cash back.
            cashBack = builder.cashBack != null ? builder.cashBack : BigDecimal.ZERO;
            from = builder.mFromAccountType;
            to = builder.mToAccountType;
            terminal = builder.mTerminal;
            extraParams = builder.mExtra;
            // Carries SWIPE_OR_INSERT unless the builder set another mode.
            cardMode = builder.mCardMode;
            transactionId = builder.mTransactionId;
            instalmentId = builder.mInstalmentId;
            providerName = builder.mProviderName;
            providerData = builder.mProviderData;
            withLoyalty = builder.mWithLoyalty;
            externalReference = builder.mExternalReference;
            externalMetadata = builder.mExternalMetadata;
            showBalance = builder.mShowBalance;
            currency = builder.mCurrency;
            // A random id is generated per construction, so two params built from the same builder
            // still differ in initId.
            initId = UUID.randomUUID();
            salesTaxInfo = builder.mSalesTaxInfo;
            salesTaxInfo2 = builder.mSalesTaxInfo2;
            tip = builder.mTip;
            withPin = builder.withPin;

            // Logs the new initId so later log lines can be tied to this param instance.
            SpLogger.i("Created transaction param with initId: %1$s", initId);
        }
    }

    /**
     * Printing request that pairs a list of printing definitions with the printer device they are
     * sent to.
     */
    public static class PrintingParam {

        public final List<AbstractPrintingDefinition> printingDefinitions;
        public final SpPrinterDevice printerDevice;

        /**
         * Stage interface returned by withData, so a printer device must be supplied before
         * build() is reachable.
         */
        public interface SetPrinterDevice {
            Builder printerDevice(SpPrinterDevice printerDevice);
        }

        public static class Builder implements SetPrinterDevice {

            /**
             * Holds the list reference handed to the constructor; the list is not copied here.
             */
            private final List<AbstractPrintingDefinition> mData;
            private SpPrinterDevice mPrinterDevice;

            /**
             * Public, so the builder can also be created directly with the data list instead of
             * through withData.
             */
            public Builder(List<AbstractPrintingDefinition> data) {
                mData = data;
            }

            @Override
            public Builder printerDevice(SpPrinterDevice printerDevice) {
                mPrinterDevice = printerDevice;
                return this;
            }

            /**
             * Creates a param with the current list and printer device; the device is null if
             * printerDevice was never called.
             */
            public PrintingParam build() {
                return new PrintingParam(this);
            }
        }

        /**
         * Entry point for the chain withData(definitions).printerDevice(device).build().
         */
        public static SetPrinterDevice withData(List<AbstractPrintingDefinition> printingDefinitions) {
            return new Builder(printingDefinitions);
        }

        /**
         * Both fields take the builder's references directly, so changes made to the list after
         * build are visible through printingDefinitions.
         */
        private PrintingParam(Builder builder) {
            this.printingDefinitions = builder.mData;
            this.printerDevice = builder.mPrinterDevice;
        }

    }
}
