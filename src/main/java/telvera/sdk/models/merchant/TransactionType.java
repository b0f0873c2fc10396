package telvera.sdk.models.merchant;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;
import java.util.UUID;

import telvera.sdk.log.SpLogger;

/**
 * A model that represents Transaction Type
 */
public class TransactionType {

  @SerializedName("transaction_type_id")
  private UUID mId;

  @SerializedName("transaction_type_name")
  private String mName;

  @SerializedName("transaction_type_enum_id")
  private int mTypeEnumId;

  /**
   * Kept as the raw id and mapped only in the getter, so an id this SDK does not know still
   * deserializes instead of failing the whole response.
   */
  @SerializedName("internal_type_enum_id")
  private int mInternalTypeEnumId;

  @SerializedName("fee_charge_type_enum_id")
  private int mFeeChargeTypeEnumId;

  @SerializedName("fee_prompt")
  private boolean mFeePrompt;

  @SerializedName("fee_description")
  private String mFeeDescription;

  /**
   * Gets name
   *
   * @return the name
   */
  public String getName() {
    return mName;
  }

  /**
   * Gets type enum id
   *
   * @return the type enum id
   */
  public int getTypeEnumId() {
    return mTypeEnumId;
  }

  /**
   * Gets internal type
   *
   * @return the internal type
   */
  public InternalType getInternalType() {
    // Maps on every call and never returns null. An unrecognised id logs an error each time it is
    // read and gives UNKNOWN.
    return InternalType.fromEnumId(mInternalTypeEnumId);
  }

  /**
   * Gets fee charge type
   *
   * @return the fee charge type
   */
  public FeeChargeType getFeeChargeType() {
    return FeeChargeType.fromEnumId(mFeeChargeTypeEnumId);
  }

  /**
   * Returns whether the fee of this transaction type is prompted or not
   *
   * @return the boolean
   */
  public boolean isFeePrompt() {
    return mFeePrompt;
  }

  /**
   * Gets fee description
   *
   * @return the fee description
   */
  public String getFeeDescription() {
    return mFeeDescription;
  }


  @Override
  public String toString() {
    return "TransactionType{" +
        "mName='" + mName + '\'' +
        ", mTypeEnumId=" + mTypeEnumId +
        ", mInternalTypeEnumId=" + mInternalTypeEnumId +
        ", mFeeChargeTypeEnumId=" + mFeeChargeTypeEnumId +
        ", mFeePrompt=" + mFeePrompt +
        ", mFeeDescription='" + mFeeDescription + '\'' +
        '}';
  }

  /**
   * The enum Internal type.
   */
  public enum InternalType {

    /**
     * The ids are sparse (there is no 1, 5, 6, 9 or 13), so lookups go by value and never by
     * ordinal. New constants need unique ids because the first match wins.
     */
    UNKNOWN(-1),
    TRANSACTION(0),
    REFUND(2),
    CASH_BACK(3),
    BALANCE_INQUIRY(4),
    PAYMENT(7),
    LOYALTY_INQUIRY(8),
    VOID(10),
    REVERSAL(11),
    GENERAL_TRANSFER(12),
    CASH_ADVANCE(14),
    PRE_AUTH(15),
    PIN_CHANGE(16);

    private int numVal;

    InternalType(int numVal) {
      this.numVal = numVal;
    }

    /**
     * Gets enum id.
     *
     * @return the enum id
     */
    public final int getEnumId() {
      return numVal;
    }

    /**
     * Looks up the internal type for an enum id.
     *
     * @param value the value
     * @return the internal type, UNKNOWN if not found
     */
    public static InternalType fromEnumId(int value) {
      for (InternalType element : InternalType.values()) {
        if (element.getEnumId() == value) {
          return element;
        }
      }

      String errMsg = String.format(Locale.ENGLISH, "Unable to find a Transaction from value of %d", value);
      // The exception is created only to carry a stack trace into the log. It is never thrown, so
      // callers just see UNKNOWN.
      SpLogger.e(new IllegalArgumentException(errMsg), "Failed to retrieve transaction type");

      return UNKNOWN;
    }
  }

  /**
   * The enum Fee charge type
   */
  public enum FeeChargeType {
    UNKNOWN(-1),

    INCLUSIVE(1),

    EXCLUSIVE(2);


    private final int mId;

    FeeChargeType(int id) {
      mId = id;
    }

    /**
     * Package-private, reached only through getFeeChargeType(). It has the same fallback: it logs,
     * then returns UNKNOWN, never null.
     */
    static FeeChargeType fromEnumId(int value) {
      for (FeeChargeType element : FeeChargeType.values()) {
        if (element.mId == value) {
          return element;
        }
      }

      String errMsg = String.format(Locale.ENGLISH, "Unable to find a ChargeType from value of %d", value);
      SpLogger.e(new IllegalArgumentException(errMsg), "Failed to retrieve fee charge type");

      return UNKNOWN;
    }
  }
}
