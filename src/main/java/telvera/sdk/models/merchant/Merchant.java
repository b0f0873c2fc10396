package telvera.sdk.models.merchant;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.UUID;

public class Merchant {

    @SerializedName("merchant_id")
    private UUID mMerchantId;

    @SerializedName("merchant_name")
    private String mMerchantName;

    @SerializedName("merchant_code")
    private String mMerchantCode;

    /**
     * The getters return the stored Date objects themselves. A caller that mutates one changes
     * this Merchant's value.
     */
    @SerializedName("date_entered")
    private Date mDateEntered;

    @SerializedName("date_modified")
    private Date mDateModified;

    @SerializedName("industry")
    private String mIndustry;

    @SerializedName("account_type")
    private String mAccountType;

    @SerializedName("phone_fax")
    private String mPhoneFax;

    @SerializedName("billing_address_street")
    private String mBillingAddressStreet;

    @SerializedName("billing_address_city")
    private String mBillingAddressCity;

    @SerializedName("billing_address_state")
    private String mBillingAddressState;

    /**
     * Billing and shipping postal codes both use "postalcode" without an underscore; the key must
     * match the response exactly.
     */
    @SerializedName("billing_address_postalcode")
    private String mBillingAddressPostalcode;

    @SerializedName("billing_address_country")
    private String mBillingAddressCountry;

    @SerializedName("phone_office")
    private String mPhoneOffice;

    @SerializedName("phone_alternate")
    private String mPhoneAlternate;

    @SerializedName("website")
    private String mWebsite;

    @SerializedName("shipping_address_street")
    private String mShippingAddressStreet;

    @SerializedName("shipping_address_city")
    private String mShippingAddressCity;

    @SerializedName("shipping_address_state")
    private String mShippingAddressState;

    @SerializedName("shipping_address_postalcode")
    private String mShippingAddressPostalcode;

    @SerializedName("shipping_address_country")
    private String mShippingAddressCountry;

    @SerializedName("email_address")
    private String mEmailAddress;

    /**
     * Same UUID type as AcquiringInstitution.getAcquiringInsId, so the two can be compared with
     * equals.
     */
    @SerializedName("acquiring_institutions_id")
    private UUID mAcquiringInstitutionId;

    @SerializedName("acquiring_institutions_name")
    private String mAcquiringInstitutionName;

    @SerializedName("last_settlement")
    private Date mLastSettlement;

    /**
     * UUID is immutable, so returning the stored instance exposes nothing mutable.
     */
    public UUID getMerchantId() {
        return mMerchantId;
    }

    /**
     * Get merchant name
     * @return merchant name, could be null
     */
    @Nullable
    public String getMerchantName() {
        return mMerchantName;
    }

    /**
     * Get merhcant code
     * @return merchant code, could be null
     */
    @Nullable
    public String getMerchantCode() {
        return mMerchantCode;
    }

    /**
     * Get date entered
     * @return date, could be null
     */
    @Nullable
    public Date getDateEntered() {
        return mDateEntered;
    }

    /**
     * Get last modifed
     * @return  date, could be null
     */
    @Nullable
    public Date getDateModified() {
        return mDateModified;
    }

    /**
     * Get account type
     * @return account type, could be null
     */
    @Nullable
    public String getAccountType() {
        return mAccountType;
    }

    /**
     * Get industry
     * @return industry, could be null
     */
    @Nullable
    public String getIndustry() {
        return mIndustry;
    }

    /**
     * Gets phone fax
     * @return phone fax, could be null
     */
    @Nullable
    public String getPhoneFax() {
        return mPhoneFax;
    }

    /**
     * Gets billing street address
     * @return street address, could be null
     */
    @Nullable
    public String getBillingAddressStreet() {
        return mBillingAddressStreet;
    }

    /**
     * Gets billing city
     * @return billing city, could be null
     */
    @Nullable
    public String getBillingAddressCity() {
        return mBillingAddressCity;
    }

    /**
     * Get billing state
     * @return billing state, could be null
     */
    @Nullable
    public String getBillingAddressState() {
        return mBillingAddressState;
    }

    /**
     * Get billing postal code
     * @return billing postal code, could be null
     */
    @Nullable
    public String getBillingAddressPostalcode() {
        return mBillingAddressPostalcode;
    }

    /**
     * Get billing country
     * @return billing country, could be null
     */
    @Nullable
    public String getBillingAddressCountry() {
        return mBillingAddressCountry;
    }

    /**
     * Get phone office
     * @return phone office, could be null
     */
    @Nullable
    public String getPhoneOffice() {
        return mPhoneOffice;
    }

    /**
     * Get phone alternate
     * @return phone alternate, could be null
     */
    @Nullable
    public String getPhoneAlternate() {
        return mPhoneAlternate;
    }

    /**
     * Gets website
     * @return website, could be null
     */
    @Nullable
    public String getWebsite() {
        return mWebsite;
    }

    /**
     * Get shipping street address
     * @return shipping street address, could be null
     */
    @Nullable
    public String getShippingAddressStreet() {
        return mShippingAddressStreet;
    }

    /**
     * Get shipping address city
     * @return shipping address city, could be null
     */
    @Nullable
    public String getShippingAddressCity() {
        return mShippingAddressCity;
    }

    /**
     * Get shipping address state
     * @return shipping address state, could be null
     */
    @Nullable
    public String getShippingAddressState() {
        return mShippingAddressState;
    }

    /**
     * Get shipping address postal code
     * @return shipping address postal code, could be null
     */
    @Nullable
    public String getShippingAddressPostalcode() {
        return mShippingAddressPostalcode;
    }

    /**
     * Get shipping address country
     * @return shipping address country, could be null
     */
    @Nullable
    public String getShippingAddressCountry() {
        return mShippingAddressCountry;
    }

    /**
     * Get email addres
     * @return email address, could be null
     */
    @Nullable
    public String getEmailAddress() {
        return mEmailAddress;
    }

    public UUID getAcquiringInstitutionId() {
        return mAcquiringInstitutionId;
    }

    /**
     * Get acqueiring institution name
     * @return acquiring institution name, could be null
     */
    @Nullable
    public String getAcquiringInstitutionName() {
        return mAcquiringInstitutionName;
    }

    /**
     * Get last settlement date time
     * @return last settlement date time, could be null
     */
    @Nullable
    public Date getLastSettlement() {
        return mLastSettlement;
    }
}
