/*
 * Collects contact and address details for a lead through a fluent Builder, then copies them into
 * a Lead through a private constructor called from Builder.build. Lead exposes no getters, so its
 * values are read by serializing it: Gson writes each field under its @SerializedName key, such as
 * firstname or email_address, and the class is also Serializable. No field is validated or
 * required; anything never set stays null.
 */
package telvera.sdk.models.merchant;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Lead implements Serializable {
    /**
     * Mutable holder for the values to copy; it can be reused, since each build call copies the
     * current fields into a new Lead and later setter calls do not change Leads already built.
     */
    public static class Builder {
        private String mSalutation;
        private String mFirstName;
        private String mLastName;
        private String mMerchantName;
        private String mEmail;
        /**
         * The birth date is the one field held as a Date object rather than a String.
         */
        private Date mBirthDate;
        private String mDescription;
        private String mTitle;
        private String mDepartment;
        private String mPhoneHome;
        private String mPhoneMobile;
        private String mPhoneWork;
        private String mPhoneOther;
        private String mPhoneFax;
        private String mPrimaryAddressStreet;
        private String mPrimaryAddressCity;
        private String mPrimaryAddressState;
        private String mPrimaryAddressPostalCode;
        private String mPrimaryAddressCountry;
        private String mAltAddressStreet;
        private String mAltAddressCity;
        private String mAltAddressState;
        private String mAltAddressPostalCode;
        private String mAltAddressCountry;
        private String mWebsite;

        /**
         * Every setter stores its argument as given, null included, overwrites any earlier value
         * and returns this so calls can be chained, for example new
         * Builder().firstName(a).email(b).build().
         */
        public Builder salutation(String salutation) {
            mSalutation = salutation;
            return this;
        }

        public Builder firstName(String firstName) {
            mFirstName = firstName;
            return this;
        }

        public Builder lastName(String lastName) {
            mLastName = lastName;
            return this;
        }

        public Builder merchantName(String merchantName) {
            mMerchantName = merchantName;
            return this;
        }

        public Builder email(String email) {
            mEmail = email;
            return this;
        }

        /**
         * The Date object itself is kept, not a copy, and build passes the same reference to Lead,
         * so changing that Date afterwards changes the built Lead's birth_date too.
         */
        public Builder birthDate(Date birthDate) {
            mBirthDate = birthDate;
            return this;
        }

        public Builder description(String description) {
            mDescription = description;
            return this;
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        public Builder department(String department) {
            mDepartment = department;
            return this;
        }

        public Builder phoneHome(String phoneHome) {
            mPhoneHome = phoneHome;
            return this;
        }

        public Builder phoneMobile(String phoneMobile) {
            mPhoneMobile = phoneMobile;
            return this;
        }

        public Builder phoneWork(String phoneWork) {
            mPhoneWork = phoneWork;
            return this;
        }

        public Builder phoneOther(String phoneOther) {
            mPhoneOther = phoneOther;
            return this;
        }

        public Builder phoneFax(String phoneFax) {
            mPhoneFax = phoneFax;
            return this;
        }

        public Builder primaryAddressStreet(String primaryAddressStreet) {
            mPrimaryAddressStreet = primaryAddressStreet;
            return this;
        }

        public Builder primaryAddressCity(String primaryAddressCity) {
            mPrimaryAddressCity = primaryAddressCity;
            return this;
        }

        public Builder primaryAddressState(String primaryAddressState) {
            mPrimaryAddressState = primaryAddressState;
            return this;
        }

        public Builder primaryAddressPostalCode(String primaryAddressPostalCode) {
            mPrimaryAddressPostalCode = primaryAddressPostalCode;
            return this;
        }

        public Builder primaryAddressCountry(String primaryAddressCountry) {
            mPrimaryAddressCountry = primaryAddressCountry;
            return this;
        }

        public Builder altAddressStreet(String altAddressStreet) {
            mAltAddressStreet = altAddressStreet;
            return this;
        }

        public Builder altAddressCity(String altAddressCity) {
            mAltAddressCity = altAddressCity;
            return this;
        }

        public Builder altAddressState(String altAddressState) {
            mAltAddressState = altAddressState;
            return this;
        }

        public Builder altAddressPostalCode(String altAddressPostalCode) {
            mAltAddressPostalCode = altAddressPostalCode;
            return this;
        }

        public Builder altAddressCountry(String altAddressCountry) {
            mAltAddressCountry = altAddressCountry;
            return this;
        }

        public Builder website(String website) {
            mWebsite = website;
            return this;
        }

        /**
         * Performs no checks, so calling build with no setters yields a Lead whose fields are all
         * null.
         */
        public Lead build() {
            return new Lead(this);
        }
    }

    /**
     * Copies each builder field one-for-one. Adding a property needs four matching pieces: a
     * Builder field, its setter, a line here and an annotated Lead field; missing the line here
     * leaves the new Lead field null.
     */
    private Lead(Builder builder) {
        mSalutation = builder.mSalutation;
        mFirstName = builder.mFirstName;
        mlastName = builder.mLastName;
        mMerchantName = builder.mMerchantName;
        mEmail = builder.mEmail;
        mBirthDate = builder.mBirthDate;
        mDescription = builder.mDescription;
        mTitle = builder.mTitle;
        mDepartment = builder.mDepartment;
        mPhoneHome = builder.mPhoneHome;
        mPhoneMobile = builder.mPhoneMobile;
        mPhoneWork = builder.mPhoneWork;
        mPhoneOther = builder.mPhoneOther;
        mPhoneFax = builder.mPhoneFax;
        mPrimaryAddressStreet = builder.mPrimaryAddressStreet;
        mPrimaryAddressCity = builder.mPrimaryAddressCity;
        mPrimaryAddressState = builder.mPrimaryAddressState;
        mPrimaryAddressPostalCode = builder.mPrimaryAddressPostalCode;
        mPrimaryAddressCountry = builder.mPrimaryAddressCountry;
        mAltAddressStreet = builder.mAltAddressStreet;
        mAltAddressCity = builder.mAltAddressCity;
        mAltAddressState = builder.mAltAddressState;
        mAltAddressPostalCode = builder.mAltAddressPostalCode;
        mAltAddressCountry = builder.mAltAddressCountry;
        mWebsite = builder.mWebsite;
    }

    /**
     * JSON keys come from these annotations, not from the Java names, so renaming a field keeps
     * the output unchanged while editing an annotation string changes what is sent.
     */
    @SerializedName("salutation")
    private final String mSalutation;

    @SerializedName("firstname")
    private final String mFirstName;

    /**
     * The lowercase l is only in the Java name; the JSON key stays lastname.
     */
    @SerializedName("lastname")
    private final String mlastName;

    @SerializedName("merchant_name")
    private final String mMerchantName;

    /**
     * Sent under email_address though the Java name is mEmail; its format is not checked anywhere
     * here.
     */
    @SerializedName("email_address")
    private final String mEmail;

    /**
     * Written in the Date format of the Gson instance that serializes the Lead.
     */
    @SerializedName("birth_date")
    private final Date mBirthDate;

    /**
     * From here on the fields are not final, unlike the six above, but the code shown assigns them
     * only in the constructor.
     */
    @SerializedName("description")
    private String mDescription;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("department")
    private String mDepartment;

    @SerializedName("phone_home")
    private String mPhoneHome;

    @SerializedName("phone_mobile")
    private String mPhoneMobile;

    @SerializedName("phone_work")
    private String mPhoneWork;

    @SerializedName("phone_other")
    private String mPhoneOther;

    @SerializedName("phone_fax")
    private String mPhoneFax;

    @SerializedName("primary_address_street")
    private String mPrimaryAddressStreet;

    @SerializedName("primary_address_city")
    private String mPrimaryAddressCity;

    @SerializedName("primary_address_state")
    private String mPrimaryAddressState;

    /**
     * The key is primary_address_postalcode with no underscore inside postalcode, and
     * alt_address_postalcode below follows the same spelling.
     */
    @SerializedName("primary_address_postalcode")
    private String mPrimaryAddressPostalCode;

    @SerializedName("primary_address_country")
    private String mPrimaryAddressCountry;

    @SerializedName("alt_address_street")
    private String mAltAddressStreet;

    @SerializedName("alt_address_city")
    private String mAltAddressCity;

    @SerializedName("alt_address_state")
    private String mAltAddressState;

    @SerializedName("alt_address_postalcode")
    private String mAltAddressPostalCode;

    @SerializedName("alt_address_country")
    private String mAltAddressCountry;

    /**
     * Like every field, a null website is omitted from Gson output unless that Gson instance is
     * set to serialize nulls.
     */
    @SerializedName("website")
    private String mWebsite;
}
