package telvera.sdk.models.merchant;

import com.google.gson.annotations.SerializedName;

import telvera.sdk.TelveRa;

/**
 * Per-merchant feature flags filled by Gson. A missing boolean key reads false, so an absent
 * permission counts as unsupported.
 */
public class PlatformPermissions {

    @SerializedName("support_account_instalments")
    private boolean mSupportAccountInstalments;

    @SerializedName("support_settlement")
    private boolean mSupportSettlement;

    @SerializedName("support_dcc")
    private boolean mSupportDcc;

    @SerializedName("support_mag")
    private boolean mSupportMag;

    @SerializedName("support_chip")
    private boolean mSupportChip;

    @SerializedName("support_nfc")
    private boolean mSupportNfc;

    @SerializedName("support_virtual")
    private boolean mSupportVirtual;

    /**
     * The JSON key is mag_fallback while the getter is named isSupportMagFallback.
     */
    @SerializedName("mag_fallback")
    private boolean mMagFallback;

    /**
     * Account types are stored as raw ints, 0 when the key is absent. Both getters convert through
     * AccountType.fromEnumId on every call.
     */
    @SerializedName("default_from_account_type")
    private int mDefaultFromAccountType;

    @SerializedName("default_to_account_type")
    private int mDefaultToAccountType;

    @SerializedName("mag_on_chip_allowed")
    private boolean mMagOnChipAllowed;

    /**
     * Get whether the merchant supports account instalments
     * @return whether this merchant supports account instalments
     */
    public boolean isSupportAccountInstalments() {
        return mSupportAccountInstalments;
    }

    /**
     * Get whether the merchant supports settlement
     * @return whether this merchant supports settlement
     */
    public boolean isSupportSettlement() {
        return mSupportSettlement;
    }

    /**
     * Get whether the merchant supports dcc
     * @return whether this merchant supports dcc
     */
    public boolean isSupportDcc() {
        return mSupportDcc;
    }

    /**
     * Get whether the merchant supports swipe
     * @return whether this merchant supports swipe
     */
    public boolean isSupportMag() {
        return mSupportMag;
    }

    /**
     * Get whether the merchant supports chip
     * @return whether this merchant supports chip
     */
    public boolean isSupportChip() {
        return mSupportChip;
    }

    /**
     * Get whether the merchant supports nfc
     * @return whether this merchant supports nfc
     */
    public boolean isSupportNfc() {
        return mSupportNfc;
    }

    /**
     * Gets whether the merchant supports virtual
     * @return whether this merchant supports virtual
     */
    public boolean isSupportVirtual() {
        return mSupportVirtual;
    }

    /**
     * Get whether the merchant supports magnetic fall back
     * @return whether this merchant supports magnetic fallback
     */
    public boolean isSupportMagFallback() {
        return mMagFallback;
    }

    /**
     * Get the merchant default from account type
     * @return {@link TelveRa.AccountType}
     */
    public TelveRa.AccountType getDefaultFromAccountType() {
        return TelveRa.AccountType.fromEnumId(mDefaultFromAccountType);
    }

    /**
     * Get the merchant default to account type
     * @return {@link TelveRa.AccountType}
     */
    public TelveRa.AccountType getDefaultToAccountType() {
        return TelveRa.AccountType.fromEnumId(mDefaultToAccountType);
    }

    /**
     * Returns false unless the response sets mag_on_chip_allowed to true.
     */
    public boolean isMagOnChipAllowed() {
        return mMagOnChipAllowed;
    }
}
