package telvera.sdk.models.operator;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A model that holds current operator's permission
 */
public class ProfilePermissions implements Serializable {

  /**
   * All permissions default to false, so a key missing from the JSON reads as denied.
   */
  @SerializedName("perm_view_all_history")
  private boolean mPermViewAllHistory;

  @SerializedName("perm_manage_operators")
  private boolean mPermManageOperators;

  @SerializedName("perm_print_receipt")
  private boolean mPermPrintReceipt;

  /**
   * get value to indicate operator permission to allow operator to view transaction history
   *
   * @return the boolean value
   */
  public boolean canViewAllHistory() {
    return mPermViewAllHistory;
  }

  /**
   * get value to indicate operator permission to allow operator to manage operators
   *
   * @return the boolean value
   */
  public boolean canManageOperators() {
    return mPermManageOperators;
  }

  /**
   * get value to indicate operator permission to allow operator to print receipt
   *
   * @return the boolean value
   */
  public boolean canPrintReceipt() {
    return mPermPrintReceipt;
  }

  /**
   * set value to indicate operator permission to allow operator to view transaction history
   *
   * @param permViewAllHistory the permission value
   */
  public void setCanViewAllHistory(boolean permViewAllHistory) {
    // The setters only change this local object. Nothing reaches the server unless the owning
    // Operator is sent.
    mPermViewAllHistory = permViewAllHistory;
  }

  /**
   * set value to indicate operator permission to allow operator to manage operators
   *
   * @param permManageOperators the permission value
   */
  public void setCanManageOperators(boolean permManageOperators) {
    mPermManageOperators = permManageOperators;
  }

  /**
   * set value to indicate operator permission to allow operator to print receipt
   *
   * @param permPrintReceipt the permission value
   */
  public void setCanPrintReceipt(boolean permPrintReceipt) {
    mPermPrintReceipt = permPrintReceipt;
  }
}
