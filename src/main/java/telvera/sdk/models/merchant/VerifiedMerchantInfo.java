package telvera.sdk.models.merchant;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import telvera.sdk.models.currency.Currency;
import telvera.sdk.models.operator.ProfilePermissions;

/**
 * A model that holds merchant information verified by the server
 */
public class VerifiedMerchantInfo {

  @SerializedName("merchant_id")
  private UUID mMerchantId;

  @SerializedName("operator_id")
  private UUID mOperatorId;

  @SerializedName("merchant_code")
  private String mMerchantCode;

  @SerializedName("bank_name")
  private String mBankName;

  @SerializedName("merchant_name")
  private String mMerchantName;

  @SerializedName("country")
  private String mCountry;

  /**
   * Stored as an int, so a response without this key leaves it at 0 rather than null.
   */
  @SerializedName("country_iso3166")
  private int mCountryCode;

  @SerializedName("operator_name")
  private String mOperatorName;

  @SerializedName("operator_code")
  private String mOperatorCode;

  @SerializedName("profile_permission")
  private ProfilePermissions mProfilePermissions;

  @SerializedName("currency")
  private Currency mCurrency;

  @SerializedName("platform_permission")
  private PlatformPermissions mPlatformPermissions;

  @SerializedName("email_address")
  private String mEmailAddress;

  @SerializedName("default_dialing_code")
  private String mDefaultDialingCode;

  @SerializedName("account_number")
  private String mAccountNumber;

  @SerializedName("aiic")
  private UUID mAiic;

  @SerializedName("menu_control")
  private int[] mMenuControl;

  @SerializedName("transaction_types")
  private List<TransactionType> mTransactionTypes;

  /**
   * Gets platform permissions
   *
   * @return the platform permissions
   */
  public PlatformPermissions getPlatformPermissions() {
    return mPlatformPermissions;
  }

  /**
   * Gets profile permissions
   *
   * @return the profile permissions
   */
  public ProfilePermissions getProfilePermissions() {
    return mProfilePermissions;
  }

  /**
   * Gets currency information
   *
   * @return the currency information
   */
  public Currency getCurrency() {
    return mCurrency;
  }

  /**
   * @return the merchant id
   */
  public UUID getMerchantId() {
    return mMerchantId;
  }

  /**
   * @return the merchant code, Null if not set by server
   */
  @Nullable
  public String getMerchantCode() {
    return mMerchantCode;
  }

  /**
   * @return the bank name, Null if not set by server
   */
  @Nullable
  public String getBankName() {
    return mBankName;
  }

  /**
   * @return the merchant name, Null if not set by server
   */
  @Nullable
  public String getMerchantName() {
    return mMerchantName;
  }

  /**
   * @return the country, Null if not set by server
   */
  @Nullable
  public String getCountry() {
    return mCountry;
  }

  /**
   * @return the country code
   */
  public int getCountryCode() {
    return mCountryCode;
  }

  /**
   * @return the operator name, Null if not set by server
   */
  @Nullable
  public String getOperatorName() {
    return mOperatorName;
  }

  /**
   * @return the operator code, Null if not set by server
   */
  @Nullable
  public String getOperatorCode() {
    return mOperatorCode;
  }

  /**
   * @return the operator ID
   */
  public UUID getOperatorId() {
    return mOperatorId;
  }

  /**
   * @return the email address, Null if not set by server
   */
  @Nullable
  public String getEmailAddress() {
    return mEmailAddress;
  }

  /**
   * @return the default dialing code, Null if not set by server
   */
  @Nullable
  public String getDefaultDialingCode() {
    return mDefaultDialingCode;
  }

  /**
   * @return the account number, Null if not set by server
   */
  @Nullable
  public String getAccountNumber() {
    return mAccountNumber;
  }

  /**
   * @return the aiic
   */
  public UUID getAiic() {
    return mAiic;
  }

  /**
   * @return the menu control values, Null if not set by server
   */
  public int[] getMenuControl() {
    return mMenuControl;
  }

  /**
   * @return the transaction types, Null if not set by server
   */
  public List<TransactionType> getTransactionTypes() {
    return mTransactionTypes;
  }

  /**
   * Search for Transaction type by {@code typeEnumId}
   *
   * @param typeEnumId as TypeEnumId of the transaction type
   * @return the Transaction type. Null if not found
   */
  @Nullable
  public TransactionType getTransactionType(int typeEnumId) {

    // A null list and an empty list both give null, the same result as no match.
    if (getTransactionTypes() != null && !getTransactionTypes().isEmpty()) {

      // Returns the first entry with the id, so later duplicates in the server list are never
      // reached.
      for (TransactionType transactionType : getTransactionTypes()) {

        if (transactionType.getTypeEnumId() == typeEnumId) {

          return transactionType;
        }
      }
    }

    return null;
  }

  @Override
  public boolean equals(Object obj) {

    if (this == obj) {

      return true;
    }

    // Comparing with getClass() means an instance of a subclass never equals a plain
    // VerifiedMerchantInfo.
    if (obj == null || getClass() != obj.getClass()) {

      return false;
    }

    VerifiedMerchantInfo other = (VerifiedMerchantInfo) obj;

    // Identity is only these four fields. Names, permissions, currency and transaction types are
    // ignored, so two snapshots with different contents can still be equal.
    // Any of them may be unset by the server; two unset fields are equal.
    return Objects.equals(mMerchantId, other.mMerchantId)
        && Objects.equals(mMerchantCode, other.mMerchantCode)
        && Objects.equals(mOperatorCode, other.mOperatorCode)
        && Objects.equals(mOperatorId, other.mOperatorId);
  }
}
