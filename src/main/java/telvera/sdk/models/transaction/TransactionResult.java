package telvera.sdk.models.transaction;

import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import telvera.sdk.TelveRa;
import telvera.sdk.utils.CardIconUtil;

/**
 * Result of one transaction as returned by the server and filled by Gson. Protected fields can be
 * read or set directly by subclasses; private ones only through these getters.
 */
public class TransactionResult {

    @SerializedName("transaction_id") private UUID mTransactionId;
    @SerializedName("transaction_reference") private String mTransactionReference;
    @SerializedName("transaction_datetime") protected Date mTransactionDatetime;
    /**
     * Account ids stay as raw ints and are mapped to TelveRa.AccountType only when the getters
     * below are called.
     */
    @SerializedName("account_from") private int mAccountFrom;
    @SerializedName("account_to") private int mAccountTo;
    @SerializedName("amount") protected BigDecimal mAmount;
    @SerializedName("currency_id") protected UUID mCurrencyId;
    /**
     * Compare against the RESPONSE_CODE_* constants. A response without response_code reads as 0,
     * which equals RESPONSE_CODE_APPROVED.
     */
    @SerializedName("response_code") protected int mResponseCode;
    @SerializedName("method") protected int mMethod;
    @SerializedName("currency_name") protected String mCurrencyName;
    @SerializedName("card_number") protected String mCardNumber;
    @SerializedName("card_brand") protected String mCardBrand;
    @SerializedName("card_type") protected String mCardType;
    @SerializedName("card_expiry") protected String mCardExpiry;
    @SerializedName("card_holder_name") protected String mCardHolderName;
    @SerializedName("card_name") protected String mCardName;
    @SerializedName("aid") protected String mAid;
    @SerializedName("app_label") protected String mAppLabel;
    @SerializedName("currency_symbol") protected String mCurrencySymbol;
    @SerializedName("currency_iso4217") protected int mCurrencyIso4217;
    @SerializedName("response_description") protected String mResponseDescription;
    @SerializedName("cvm_result") private String mCvmResult;
    @SerializedName("cvm_description") private String mCvmDescription;
    @SerializedName("transaction_description") protected String mTransactionDescription;
    @SerializedName("settled_status") private String mSettledStatus;
    /**
     * An absent settle_response_code reads as 0 before being mapped by
     * TelveRa.SettlementCode.fromEnumId.
     */
    @SerializedName("settle_response_code") private int mSettleResponseCode;
    @SerializedName("authorisation_response_code") protected String mAuthorisationResponseCode;
    @SerializedName("authorisation_response") protected String mAuthorisationResponse;
    @SerializedName("reversed") protected boolean mReversed;
    @SerializedName("transaction_type_enum_id") protected int mTransactionTypeEnumId;
    @SerializedName("card_icon") protected String mCardIcon;
    @SerializedName("currency_decimals") protected int mCurrencyDecimals;
    @SerializedName("notification_email") private String mNotificationEmail;
    @SerializedName("notification_phone") private String mNotificationPhone;
    @SerializedName("tid") private String mTerminalId;
    @SerializedName("mid") private String mMid;
    @SerializedName("signature_id") private String mSignatureId;
    @SerializedName("system_trace_audit_number") private String mSystemTraceAuditNumber;
    @SerializedName("authorisation_id") private String mAuthorisationId;
    @SerializedName("retrieval_reference_number") private String mRetrievalReferenceNumber;
    @SerializedName("tc_hash") private String mTcHash;
    @SerializedName("cashback") private BigDecimal mCashback;
    @SerializedName("post_processing_id") private UUID mPostProcessingId;

    // response codes
    public static final int RESPONSE_CODE_APPROVED = 0;
    public static final int RESPONSE_CODE_HOST_TIMEOUT = 227;
    public static final int RESPONSE_CODE_REVERSED = 229;
    public static final int RESPONSE_CODE_VOID = 224;

    /**
     * Marked transient so Gson neither writes nor reads it. It is only a cache filled by
     * getVerification().
     */
    private transient TelveRa.Verification mVerification;

    public UUID getTransactionId() {
        return mTransactionId;
    }

    /**
     * Check the transaction reference number
     *
     * @return transaction reference number
     */
    @Nullable
    public String getTransactionReference() {
        return mTransactionReference;
    }

    /**
     * Check the date and time of the transaction
     *
     * @return date and time of the transaction
     */
    @Nullable
    public Date getTransactionDatetime() {
        return mTransactionDatetime;
    }

    /**
     * Check which account will be involved in this transaction
     *
     * @return account involved
     */
    public TelveRa.AccountType getAccountFrom() {
        return TelveRa.AccountType.fromEnumId(mAccountFrom);
    }

    /**
     * Check which account will be involved in this transaction
     *
     * @return account involved
     */
    public TelveRa.AccountType getAccountTo() {
        return TelveRa.AccountType.fromEnumId(mAccountTo);
    }

    /**
     * Check the amount in this transaction
     *
     * @return amount in this transaction
     */
    public BigDecimal getAmount() {
        return mAmount;
    }

    /**
     * Check the currency id
     *
     * @return currency id
     */
    public UUID getCurrencyId() {
        return mCurrencyId;
    }

    /**
     * Check the result of this transaction
     *
     * @return result of this transaction
     */
    public int getResponseCode() {
        return mResponseCode;
    }

    /**
     * Check the payment method of this transaction
     *
     * @return payment method of this transaction
     */
    @Nullable
    public TelveRa.Method getMethod() {
        return TelveRa.Method.fromEnumId(mMethod);
    }

    /**
     * Check the currency name of the transaction
     *
     * @return currency name
     */
    @Nullable
    public String getCurrencyName() {
        return mCurrencyName;
    }

    /**
     * Check the card number of the transaction
     *
     * @return card number
     */
    @Nullable
    public String getCardNumber() {
        return mCardNumber;
    }

    /**
     * Check the card brand name of the transaction
     *
     * @return card brand name
     */
    @Nullable
    public String getCardBrand() {
        return mCardBrand;
    }

    /**
     * Check the card type of the transaction
     *
     * @return card type
     */
    @Nullable
    public String getCardType() {
        return mCardType;
    }

    /**
     * Check the card expiry of the transaction
     *
     * @return card expiry
     */
    @Nullable
    public String getCardExpiry() {
        return mCardExpiry;
    }

    /**
     * Check the card holder name of the transaction
     *
     * @return card holder name
     */
    @Nullable
    public String getCardHolderName() {
        return mCardHolderName;
    }

    /**
     * Check the card name of the transaction
     *
     * @return card name
     */
    @Nullable
    public String getCardName() {
        return mCardName;
    }

    /**
     * Check the AID of this transaction
     *
     * @return AID of this transaction
     */
    @Nullable
    public String getAid() {
        return mAid;
    }

    /**
     * Check the app label of this transaction
     *
     * @return app label of this transaction
     */
    @Nullable
    public String getAppLabel() {
        return mAppLabel;
    }

    /**
     * Check the currency symbol like $ for USD
     *
     * @return currency symbol
     */
    @Nullable
    public String getCurrencySymbol() {
        return mCurrencySymbol;
    }

    /**
     * Check the currency iso4217 code
     *
     * @return currency iso4217 code
     */
    public int getCurrencyIso4217() {
        return mCurrencyIso4217;
    }

    /**
     * Check the response description
     *
     * @return response description
     */
    @Nullable
    public String getResponseDescription() {
        return mResponseDescription;
    }

    /**
     * Check the cardholder verification method result of this transaction
     *
     * @return cardholder verification method result of this transaction
     */
    public String getCvmResult() {
        return mCvmResult;
    }

    /**
     * Check the description of the cardholder verification method result of this transaction
     *
     * @return the description of the cardholder verification method result of this transaction
     */
    @Nullable
    public String getCvmDescription() {
        return mCvmDescription;
    }

    /**
     * Get the verification method used
     *
     * @return the verification method used
     */
    public TelveRa.Verification getVerification() {
        // Derived once from cvm_result on the first call and then reused.
        if (mVerification == null) {
            String cvmResult = getCvmResult();
            boolean requiresSignature = false;
            // Only a six-character value, three bytes in hex, is inspected, and only its first two
            // characters. Null or any other length gives RECEIPT.
            if (cvmResult != null && cvmResult.length() == 6) {
                char byte1 = cvmResult.charAt(0);
                char byte2 = cvmResult.charAt(1);
                // Converts one hex digit: '0'-'9' map to 0-9 and 'A'-'F' map to 10-15. For
                // "1E0300", byte1Value is 1 and byte2Value is 14.
                int byte1Value = byte1 < 'A' ? byte1 - '0' : byte1 - 'A' + 10;
                int byte2Value = byte2 < 'A' ? byte2 - '0' : byte2 - 'A' + 10;
                // CVM codes 0x03, 0x05 and 0x1E include a signature
                if ((byte2Value & 0x0F) == 0x03 || (byte2Value & 0x0F) == 0x05 || ((byte1Value & 0x01) == 0x01 && (byte2Value & 0x0F) == 0x0E)) {
                    requiresSignature = true;
                }
            }
            // For "1E0300" the third test matches (1 & 0x01 and 0x0E), so the result is SIGNATURE.
            // For "420300" none of the tests match, so the result is RECEIPT.
            mVerification = requiresSignature ? TelveRa.Verification.SIGNATURE : TelveRa.Verification.RECEIPT;
        }
        return mVerification;
    }

    /**
     * Check the transaction description of this transaction
     *
     * @return transaction description of this transaction
     */
    @Nullable
    public String getTransactionDescription() {
        return mTransactionDescription;
    }

    /**
     * Check the settled status of this transaction<br>
     *
     * @return settled status of this transaction
     */
    @Nullable
    public String getSettledStatus() {
        return mSettledStatus;
    }

    /**
     * Check the settlement code of this transaction
     *
     * @return settlement code of this transaction
     */
    public TelveRa.SettlementCode getSettlementCode() {
        return TelveRa.SettlementCode.fromEnumId(mSettleResponseCode);
    }

    /**
     * Check the authorisation response code of this transaction
     *
     * @return authorisation response code of this transaction
     */
    @Nullable
    public String getAuthorisationResponseCode() {
        return mAuthorisationResponseCode;
    }

    /**
     * Check the authorisation response of this transaction
     *
     * @return authorisation response of this transaction
     */
    @Nullable
    public String getAuthorisationResponse() {
        return mAuthorisationResponse;
    }

    /**
     * Check whether this transaction does get reversed
     *
     * @return true if it does get reversed; otherwise false if it does not get reversed
     */
    public boolean isReversed() {
        return mReversed;
    }

    /**
     * Check the transaction type of this transaction
     *
     * @return transaction type enum ID
     */
    public int getTransactionTypeEnumId() {
        return mTransactionTypeEnumId;
    }

    /**
     * Check the card icon name of the transaction
     *
     * @return card icon name
     */
    @VisibleForTesting
    public String getCardIcon() {
        return mCardIcon;
    }

    /**
     * Check the card icon drawable resource id of the transaction
     *
     * @return card icon drawable resource id
     */
    @DrawableRes
    public int getCardIconResId() {
        // 0 means no icon.
        int iconResId = 0;
        // The AID lookup is tried first, and the card_icon name is used only when the AID is empty
        // or its lookup returns 0.
        if (!TextUtils.isEmpty(mAid)) {
            iconResId = CardIconUtil.getAidIconResId(mAid);
        }
        // If both lookups give 0, or both values are empty, the method returns 0.
        if (iconResId == 0 && !TextUtils.isEmpty(mCardIcon)) {
            iconResId = CardIconUtil.getCardIconResId(mCardIcon);
        }
        return iconResId;
    }

    /**
     * Check the currency decimals like 2 for USD
     *
     * @return currency decimals
     */
    public int getCurrencyDecimals() {
        return mCurrencyDecimals;
    }

    /**
     * Check the transaction notification email
     *
     * @return transaction notification email
     */
    @Nullable
    public String getNotificationEmail() {
        return mNotificationEmail;
    }

    /**
     * Check the transaction notification phone
     *
     * @return transaction notification phone
     */
    @Nullable
    public String getNotificationPhone() {
        return mNotificationPhone;
    }

    /**
     * Check the terminal ID
     *
     * @return terminal ID
     */
    @Nullable
    public String getTerminalId() {
        return mTerminalId;
    }

    /**
     * Check the merchant ID
     *
     * @return merchant ID
     */
    public String getMid() {
        return mMid;
    }

    /**
     * Check the signature ID
     *
     * @return signature ID
     */
    @Nullable
    public String getSignatureId() {
        return mSignatureId;
    }

    /**
     * Check the system trace audit number
     *
     * @return system trace audit number
     */
    @Nullable
    public String getSystemTraceAuditNumber() {
        return mSystemTraceAuditNumber;
    }

    /**
     * Check the authorisation ID
     *
     * @return authorisation ID
     */
    public String getAuthorisationId() {
        return mAuthorisationId;
    }

    /**
     * Check the retrieval reference number
     *
     * @return retrieval reference number
     */
    @Nullable
    public String getRetrievalReferenceNumber() {
        return mRetrievalReferenceNumber;
    }

    /**
     * Check the transaction hash
     *
     * @return transaction hash
     */
    @Nullable
    public String getTcHash() {
        return mTcHash;
    }

    /**
     * Check the cashback amount
     *
     * @return cashback amount
     */
    public BigDecimal getCashback() {
        return mCashback;
    }

    /**
     * Check the post processing id
     *
     * @return post processing id
     */
    public UUID getPostProcessingId() {
        return mPostProcessingId;
    }
}
