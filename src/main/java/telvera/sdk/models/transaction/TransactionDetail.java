/*
 * Holds the extended record of a single transaction, filled by Gson from a JSON object whose keys
 * are the @SerializedName values on each field. The class has no constructor or setter, so the
 * fields are written only by reflection during deserialization and read back through the getters,
 * each of which returns its stored value unchanged. Keys missing from the JSON leave object fields
 * null and leave the primitive latitude, longitude and instalment months at 0.
 */
package telvera.sdk.models.transaction;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.UUID;

import telvera.sdk.models.ExtraDataContainer;

public class TransactionDetail {

    /**
     * Gson turns the JSON string into a UUID, so a value that is not in UUID form makes the whole
     * deserialization fail instead of leaving this field null; the same holds for every UUID field
     * here.
     */
    @SerializedName("transaction_id") private UUID mTransactionId;
    @SerializedName("acquiring_institution_id") private String mAcquiringInstitutionId;
    @SerializedName("acquiring_institution_name") private String mAcquiringInstitutionName;
    @SerializedName("acquiring_institution_code") private String mAcquiringInstitutionCode;
    @SerializedName("biller_code") private String mBillerCode;
    @SerializedName("billing_account_number") private String mBillingAccountNumber;
    @SerializedName("billing_organisation_id") private UUID mBillingOrganisationId;
    @SerializedName("billing_organisation_name") private String mBillingOrganisationName;
    @SerializedName("category") private String mCategory;
    @SerializedName("device_id") private UUID mDeviceId;
    @SerializedName("external_reference") private String mExternalReference;
    /**
     * A nested JSON object parsed as an ExtraDataContainer, and null when the key is absent.
     */
    @SerializedName("external_data") private ExtraDataContainer mExternalData;
    @SerializedName("geo_fence_value") private String mGeoFenceValue;
    @SerializedName("ip_address") private String mIpAddress;
    /**
     * A missing latitude or longitude stays at 0.0, which looks the same as a real coordinate of
     * zero, so a 0.0 pair does not prove that a position was sent.
     */
    @SerializedName("latitude") private double mLatitude;
    @SerializedName("longitude") private double mLongitude;
    @SerializedName("merchant_code") private String mMerchantCode;
    @SerializedName("operator_id") private UUID mOperatorId;
    @SerializedName("operator_name") private String mOperatorName;
    @SerializedName("operator_code") private String mOperatorCode;
    @SerializedName("sales_tax_type") private String mSalesTaxType;
    /**
     * The tax amounts and the tip are BigDecimal, so they keep the exact decimal scale of the JSON
     * number, unlike the fee fields below, which stay strings.
     */
    @SerializedName("sales_tax") private BigDecimal mSalesTax;
    @SerializedName("sales_tax_type2") private String mSalesTaxType2;
    @SerializedName("sales_tax2") private BigDecimal mSalesTax2;
    @SerializedName("serial_number") private String mSerialNumber;
    @SerializedName("tip") private BigDecimal mTip;
    @SerializedName("to_account") private String mToAccount;
    /**
     * Both fee values arrive as raw strings, so callers must parse them before any arithmetic, and
     * nothing here checks their format.
     */
    @SerializedName("transaction_fee") private String mTransactionFee;
    @SerializedName("transaction_processing_fee") private String mTransactionProcessingFee;
    @SerializedName("tsi") private String mTsi;
    @SerializedName("tvr") private String mTvr;

    /**
     * message_type and transaction_type are plain strings, not mapped to TelveRa enums the way
     * TransactionResult maps its integer ids.
     */
    @SerializedName("message_type") private String mMessageType;
    @SerializedName("transaction_type") private String mTransactionType;
    /**
     * instalment_id, instalment_name and instalment_months are separate keys, and nothing here
     * checks that they arrive together.
     */
    @SerializedName("instalment_id") private UUID mInstalmentId;
    @SerializedName("instalment_name") private String mInstalmentName;
    @SerializedName("instalment_months") private int mInstalmentMonths;

    @SerializedName("acquiring_bank_id") private String mAcquiringBankId;
    @SerializedName("acquiring_bank_name") private String mAcquiringBankName;

    public String getAcquiringInstitutionId() {
        return mAcquiringInstitutionId;
    }

    public String getAcquiringInstitutionName() {
        return mAcquiringInstitutionName;
    }

    public String getAcquiringInstitutionCode() {
        return mAcquiringInstitutionCode;
    }

    public String getBillerCode() {
        return mBillerCode;
    }

    public String getBillingAccountNumber() {
        return mBillingAccountNumber;
    }

    public UUID getBillingOrganisationId() {
        return mBillingOrganisationId;
    }

    public String getBillingOrganisationName() {
        return mBillingOrganisationName;
    }

    public String getCategory() {
        return mCategory;
    }

    public UUID getDeviceId() {
        return mDeviceId;
    }

    public String getExternalReference() {
        return mExternalReference;
    }

    /**
     * Returns the same container instance Gson built, not a copy, so later callers see any change
     * made through it.
     */
    public ExtraDataContainer getExternalData() {
        return mExternalData;
    }

    public String getGeoFenceValue() {
        return mGeoFenceValue;
    }

    public String getIpAddress() {
        return mIpAddress;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getMerchantCode() {
        return mMerchantCode;
    }

    public UUID getOperatorId() {
        return mOperatorId;
    }

    public String getOperatorName() {
        return mOperatorName;
    }

    public String getOperatorCode() {
        return mOperatorCode;
    }

    public String getSalesTaxType() {
        return mSalesTaxType;
    }

    public BigDecimal getSalesTax() {
        return mSalesTax;
    }

    public String getSalesTaxType2() {
        return mSalesTaxType2;
    }

    public BigDecimal getSalesTax2() {
        return mSalesTax2;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public BigDecimal getTip() {
        return mTip;
    }

    public String getToAccount() {
        return mToAccount;
    }

    public String getTransactionFee() {
        return mTransactionFee;
    }

    public UUID getTransactionId() {
        return mTransactionId;
    }

    public String getTransactionProcessingFee() {
        return mTransactionProcessingFee;
    }

    public String getTsi() {
        return mTsi;
    }

    public String getTvr() {
        return mTvr;
    }

    public String getMessageType() {
        return mMessageType;
    }

    public String getAcquiringBankId() {
        return mAcquiringBankId;
    }

    public String getAcquiringBankName() {
        return mAcquiringBankName;
    }

    public String getTransactionType() {
        return mTransactionType;
    }

    public UUID getInstalmentId() {
        return mInstalmentId;
    }

    public String getInstalmentName() {
        return mInstalmentName;
    }

    /**
     * A value of 0 means either that the key was absent or that the JSON gave 0, and the two cases
     * cannot be told apart here.
     */
    public int getInstalmentMonths() {
        return mInstalmentMonths;
    }
}
