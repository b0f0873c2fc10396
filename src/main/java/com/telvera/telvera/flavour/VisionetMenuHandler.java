/*
 * Overrides the menu mapping with its own sale screens and a home screen, and passes every other
 * identifier to MenuHandler.
 */
package com.telvera.telvera.flavour;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.telvera.telvera.fragment.VisionetHomeFragment;
import com.telvera.telvera.fragment.payment.SaleWithTipPaymentFragment;
import com.telvera.telvera.fragment.payment.VisionetSaleFragment;
import com.telvera.telvera.models.VisioNetTransactionType;
import com.telvera.telvera.persistence.DefaultFromAccount;
import com.telvera.telvera.persistence.DefaultToAccount;

import javax.inject.Inject;

public class VisionetMenuHandler extends MenuHandler {
  /**
   * Copies of the constructor's account defaults, used by this class's sale cases.
   */
  int fromAccount;
  int toAccount;

  @Inject
  public VisionetMenuHandler(@DefaultFromAccount int defFromAccount, @DefaultToAccount int defToAccount) {
    super(defFromAccount, defToAccount);
    this.fromAccount = defFromAccount;
    this.toAccount = defToAccount;
  }

  @Nullable
  @Override
  public Fragment fragmentForMenuWithId(int identifier) {

    // For example, identifier 0 yields VisionetSaleFragment instead of the base sale fragment, 121
    // yields the sale-with-tip fragment, and 221 yields the home screen. Identifier 1 falls
    // through to super and gives a HistoryFragment, while 5 falls through and gives null.
    if (identifier == 0) {
        return VisionetSaleFragment.newInstance(VisioNetTransactionType.SALE, fromAccount, toAccount);

    } else if (identifier == 121) {
        return SaleWithTipPaymentFragment.newInstance(VisioNetTransactionType.SALE,fromAccount, toAccount);

    } else if (identifier == 221) {
        return VisionetHomeFragment.newInstance();
    }

    return super.fragmentForMenuWithId(identifier);
  }
}
