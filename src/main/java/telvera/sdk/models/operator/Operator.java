package telvera.sdk.models.operator;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import telvera.sdk.utils.DateUtils;

/**
 * A model that holds operator information
 *
 * @see Builder
 */
public class Operator implements Serializable {

  /**
   * Operator is Serializable, so this type must stay Serializable too. ProfilePermissions, Date
   * and UUID all are.
   */
  @SerializedName("profile_permission")
  private ProfilePermissions mOperatorProfilePermission;

  @SerializedName("operator_name")
  private String mOperatorName;

  @SerializedName("operator_code")
  private String mOperatorCode;

  @SerializedName("active")
  private boolean mActive;

  /**
   * The id, entry date, merchant id and last login date have no setters and are not constructor
   * arguments. They are filled only when an Operator is deserialized, so one made by the Builder
   * has them null.
   */
  @SerializedName("operator_id")
  private UUID mOperatorId;

  @SerializedName("date_entered")
  private Date mDateEntered;

  @SerializedName("merchant_id")
  private UUID mMerchantId;

  @SerializedName("last_login_date")
  private Date mLastLoginDate;

  @SerializedName("notification_phone")
  private String mNotificationPhone;

  @SerializedName("notification_email")
  private String mNotificationEmail;

  @SerializedName("auto_statement_daily")
  private boolean mAutoStatementDaily;

  @SerializedName("auto_statement_weekly")
  private boolean mAutoStatementWeekly;

  @SerializedName("auto_statement_monthly")
  private boolean mAutoStatementMonthly;

  /**
   * Holds the value in the form DateUtils.fromJava produces. The getter turns it back with
   * DateUtils.toJava, so the field and the public methods use different numbering.
   */
  @SerializedName("auto_statement_weekly_dow")
  private int mAutoStatementWeeklyDow;

  /**
   * Private, so in code only the Builder creates instances. Gson sets the fields by reflection
   * when reading server data.
   */
  private Operator(
      ProfilePermissions operatorProfilePermission,
      String operatorName,
      String operatorCode,
      boolean active,
      String notificationPhone,
      String notificationEmail,
      boolean autoStatementDaily,
      boolean autoStatementWeekly,
      boolean autoStatementMonthly,
      int autoStatementWeeklyDow) {

    mOperatorProfilePermission = operatorProfilePermission;
    mOperatorName = operatorName;
    mOperatorCode = operatorCode;
    mActive = active;
    mNotificationPhone = notificationPhone;
    mNotificationEmail = notificationEmail;
    mAutoStatementDaily = autoStatementDaily;
    mAutoStatementWeekly = autoStatementWeekly;
    mAutoStatementMonthly = autoStatementMonthly;
    mAutoStatementWeeklyDow = autoStatementWeeklyDow;
  }

  /**
   * @return the operator profile permissions
   */
  public ProfilePermissions getOperatorProfilePermission() {
    return mOperatorProfilePermission;
  }

  /**
   * @return the operator name
   */
  @Nullable
  public String getOperatorName() {
    return mOperatorName;
  }

  /**
   * @return the operator code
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
   * @return the DateEntered
   */
  @Nullable
  public Date getDateEntered() {
    return mDateEntered;
  }

  /**
   * @return the merchant ID
   */
  public UUID getMerchantId() {
    return mMerchantId;
  }

  /**
   * @return the last login date
   */
  @Nullable
  public Date getLastLoginDate() {
    return mLastLoginDate;
  }

  /**
   * @return the notification phone number
   */
  @Nullable
  public String getNotificationPhone() {
    return mNotificationPhone;
  }

  /**
   * @return the notification e-mail
   */
  @Nullable
  public String getNotificationEmail() {
    return mNotificationEmail;
  }

  /**
   * @return whether the auto statement daily should be enabled
   */
  public boolean isAutoStatementDaily() {
    return mAutoStatementDaily;
  }

  /**
   * @return whether the auto statement weekly should be enabled
   */
  public boolean isAutoStatementWeekly() {
    return mAutoStatementWeekly;
  }

  /**
   * @return whether the auto statement monthly should be enabled
   */
  public boolean isAutoStatementMonthly() {
    return mAutoStatementMonthly;
  }

  /**
   * @return the weekly statement day of week, Sunday..Saturday is 1..7 respectively.
   */
  public int getAutoStatementWeeklyDow() {

    // Converts the stored value back to the Calendar numbering the doc promises, for example
    // Calendar.MONDAY is 2.
    return DateUtils.toJava(mAutoStatementWeeklyDow);
  }

  /**
   * Returns whether the operator is active or not
   * <p>Active : Operator status is active and operating
   * <p>InActive : Operator status is inactive and unable to operate
   *
   * @return the boolean value
   */
  public boolean isActive() {
    return mActive;
  }

  /**
   * Change the value to indicate active status of the operator
   *
   * @param active the active
   */
  public void setIsActive(boolean active) {
    mActive = active;
  }

  /**
   * Change the operator's permission to allow or deny
   *
   * @param operatorProfilePermission the operator profile permission
   */
  public void setOperatorProfilePermission(ProfilePermissions operatorProfilePermission) {
    // Stores the reference, not a copy, so later changes to the passed object show up in this
    // operator.
    mOperatorProfilePermission = operatorProfilePermission;
  }

  /**
   * Change name of the operator
   *
   * @param operatorName the operator name
   */
  public void setOperatorName(String operatorName) {
    mOperatorName = operatorName;
  }

  /**
   * Change code of the operator.
   *
   * @param operatorCode the operator code
   */
  public void setOperatorCode(String operatorCode) {
    mOperatorCode = operatorCode;
  }

  /**
   * Change phone number to receive SMS notification
   *
   * @param notificationPhone the notification phone
   */
  public void setNotificationPhone(String notificationPhone) {
    mNotificationPhone = notificationPhone;
  }

  /**
   * Change e-mail address to receive notification
   *
   * @param notificationEmail the notification email
   */
  public void setNotificationEmail(String notificationEmail) {
    mNotificationEmail = notificationEmail;
  }

  /**
   * Change whether daily auto statement should be enabled
   *
   * @param autoStatementDaily the auto statement daily
   */
  public void setAutoStatementDaily(boolean autoStatementDaily) {
    mAutoStatementDaily = autoStatementDaily;
  }

  /**
   * Change whether weekly auto statement should be enabled
   *
   * @param autoStatementWeekly the auto statement weekly
   */
  public void setAutoStatementWeekly(boolean autoStatementWeekly) {
    mAutoStatementWeekly = autoStatementWeekly;
  }

  /**
   * Change whether monthly auto statement should be enabled
   *
   * @param autoStatementMonthly the auto statement monthly
   */
  public void setAutoStatementMonthly(boolean autoStatementMonthly) {
    mAutoStatementMonthly = autoStatementMonthly;
  }

  /**
   * Change the weekly statement day, Sunday..Saturday is 1..7 respectively.
   *
   * @param autoStatementWeeklyDow the auto statement weekly day of week
   */
  public void setAutoStatementWeeklyDow(int autoStatementWeeklyDow) {
    // Converts the caller's Calendar value into the stored form before keeping it.
    mAutoStatementWeeklyDow = DateUtils.fromJava(autoStatementWeeklyDow);
  }

  @Override
  public String toString() {
    // Prints the raw stored day field, not the converted value getAutoStatementWeeklyDow()
    // returns.
    return "Operator{" +
        "mOperatorProfilePermission=" + mOperatorProfilePermission +
        ", mOperatorName='" + mOperatorName + '\'' +
        ", mOperatorCode='" + mOperatorCode + '\'' +
        ", mOperatorId=" + mOperatorId +
        ", mDateEntered=" + mDateEntered +
        ", mActive=" + mActive +
        ", mMerchantId=" + mMerchantId +
        ", mLastLoginDate=" + mLastLoginDate +
        ", mNotificationPhone='" + mNotificationPhone + '\'' +
        ", mNotificationEmail='" + mNotificationEmail + '\'' +
        ", mAutoStatementDaily=" + mAutoStatementDaily +
        ", mAutoStatementWeekly=" + mAutoStatementWeekly +
        ", mAutoStatementMonthly=" + mAutoStatementMonthly +
        ", mAutoStatementWeeklyDow=" + mAutoStatementWeeklyDow +
        '}';
  }

  /**
   * Builder for {@code Operator}
   */
  public static class Builder {

    /**
     * One permissions object per Builder, passed by reference to every build(). Operators built
     * from the same Builder share it, and later setCan* calls on the Builder change operators
     * already built.
     */
    private ProfilePermissions mOperatorProfilePermission = new ProfilePermissions();
    private String mOperatorName;
    private String mOperatorCode;
    /**
     * Unset values default to inactive, all auto statements off, and null name, code, phone and
     * email.
     */
    private boolean mActive;
    private String mNotificationPhone;
    private String mNotificationEmail;
    private boolean mAutoStatementDaily;
    private boolean mAutoStatementWeekly;
    private boolean mAutoStatementMonthly;
    /**
     * The default weekly day is Monday in Calendar numbering.
     */
    private int mAutoStatementWeeklyDow = Calendar.MONDAY;

    /**
     * Set operator name
     *
     * @param operatorName the operator name
     * @return the builder
     */
    public Builder setOperatorName(String operatorName) {
      mOperatorName = operatorName;
      return this;
    }

    /**
     * Set the operator code
     *
     * @param operatorCode the operator code
     * @return the Builder
     */
    public Builder setOperatorCode(String operatorCode) {
      mOperatorCode = operatorCode;
      return this;
    }

    /**
     * Set whether operator is active or not
     * <p>Active - Operator is active and ready for operating</p>
     * <p>InActive - Operator is disabled and unable to operate</p>
     *
     * @param active the boolean value
     * @return the Builder
     */
    public Builder setIsActive(boolean active) {
      mActive = active;
      return this;
    }

    /**
     * Set the operator permission to allow or deny operator's access to transaction history
     *
     * @param canViewAllHistory the can view transaction history
     * @return the Builder
     */
    public Builder setCanViewAllHistory(boolean canViewAllHistory) {
      // Writes into the shared permissions object, not into a copy.
      mOperatorProfilePermission.setCanViewAllHistory(canViewAllHistory);
      return this;
    }

    /**
     * Set the operator permission to manage operators
     *
     * @param canManageOperators the can manage operator
     * @return the Builder
     */
    public Builder setCanManageOperators(boolean canManageOperators) {
      mOperatorProfilePermission.setCanManageOperators(canManageOperators);
      return this;
    }

    /**
     * Set the operator permission to print receipt
     *
     * @param canPrintReceipt the can print receipt
     * @return the Builder
     */
    public Builder setCanPrintReceipt(boolean canPrintReceipt) {
      mOperatorProfilePermission.setCanPrintReceipt(canPrintReceipt);
      return this;
    }

    /**
     * Set phone number to enable operator to receive notification via SMS
     *
     * @param notificationPhone the notification phone number
     * @return the Builder
     */
    public Builder setNotificationPhone(String notificationPhone) {
      mNotificationPhone = notificationPhone;
      return this;
    }

    /**
     * Set email address to receive statements and notifications
     *
     * @param notificationEmail the notification e-mail
     * @return the Builder
     */
    public Builder setNotificationEmail(String notificationEmail) {
      mNotificationEmail = notificationEmail;
      return this;
    }

    /**
     * Set whether the operator should receive daily statement
     *
     * @param autoStatementDaily the auto statement daily
     * @return the Builder
     */
    public Builder setAutoStatementDaily(boolean autoStatementDaily) {
      mAutoStatementDaily = autoStatementDaily;
      return this;
    }

    /**
     * Set whether the operator should receive weekly statement
     *
     * @param autoStatementWeekly the auto statement weekly
     * @return the Builder
     */
    public Builder setAutoStatementWeekly(boolean autoStatementWeekly) {
      mAutoStatementWeekly = autoStatementWeekly;
      return this;
    }

    /**
     * Set whether the operator should receive monthly statement
     *
     * @param autoStatementMonthly the auto statement monthly
     * @return the Builder
     */
    public Builder setAutoStatementMonthly(boolean autoStatementMonthly) {
      mAutoStatementMonthly = autoStatementMonthly;
      return this;
    }

    /**
     * Set Day-Of-Week to receive weekly statement, Sunday..Saturday is 1..7 respectively.
     *
     * @param autoStatementWeeklyDow the day of week
     * @return the Builder
     */
    public Builder setAutoStatementWeeklyDow(int autoStatementWeeklyDow) {
      mAutoStatementWeeklyDow = autoStatementWeeklyDow;
      return this;
    }

    /**
     * Build Operator
     *
     * @return an instance of {@code Operator}
     */
    public Operator build() {

      // Nothing is checked here. Null name, code, phone or email go straight into the Operator.
      return new Operator(
          mOperatorProfilePermission,
          mOperatorName,
          mOperatorCode,
          mActive,
          mNotificationPhone,
          mNotificationEmail,
          mAutoStatementDaily,
          mAutoStatementWeekly,
          mAutoStatementMonthly,
          DateUtils.fromJava(mAutoStatementWeeklyDow));
    }
  }
}
