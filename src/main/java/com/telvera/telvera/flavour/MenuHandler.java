/*
 * Maps a numeric menu identifier to the Fragment for that screen, creating a new fragment on each
 * call and logging most choices. The default source and destination accounts given at construction
 * go only to the sale fragment. Subclasses can override fragmentForMenuWithId and fall back to
 * this version for identifiers they do not handle.
 */
package com.telvera.telvera.flavour;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.telvera.telvera.fragment.AboutFragment;
import com.telvera.telvera.fragment.HistoryFragment;
import com.telvera.telvera.fragment.MerchantInfoFragment;
import com.telvera.telvera.fragment.OperatorsFragment;
import com.telvera.telvera.fragment.ReconHistoryFragment;
import com.telvera.telvera.fragment.SettingsFragment;
import com.telvera.telvera.fragment.SettlementSummaryFragment;
import com.telvera.telvera.fragment.history.LastTransactionFragment;
import com.telvera.telvera.fragment.history.StatisticsFragment;
import com.telvera.telvera.fragment.payment.SalePaymentFragment;
import com.telvera.telvera.models.VisioNetTransactionType;
import com.telvera.telvera.persistence.DefaultFromAccount;
import com.telvera.telvera.persistence.DefaultToAccount;

import javax.inject.Inject;

import timber.log.Timber;

public class MenuHandler {

  /**
   * Fixed at construction, and read directly by subclasses.
   */
  protected final int mDefFromAccount;
  protected final int mDefToAccount;

  @Inject
  public MenuHandler(@DefaultFromAccount int defFromAccount, @DefaultToAccount int defToAccount) {
    mDefFromAccount = defFromAccount;
    mDefToAccount = defToAccount;
  }

  /**
   * Returns null for any identifier without a case, after logging it at error level. For example,
   * 5 and 121 both yield null here, so callers must check the result before showing it.
   */
  @Nullable
  public Fragment fragmentForMenuWithId(int identifier) {
    Fragment fragment = null;

    // Identifiers are not contiguous: 2 to 7 and 11 have no screen, and 343 and 929 create their
    // fragment without logging first.
    switch (identifier) {
      case 0:
        Timber.i("User clicks on Sale");
        // This is the only case that uses the stored accounts, handing both to the sale fragment
        // along with the SALE type.
        fragment = SalePaymentFragment.newInstance(VisioNetTransactionType.SALE, mDefFromAccount, mDefToAccount);
        break;

      case 1:
        Timber.i("User clicks on History");
        fragment = new HistoryFragment();
        break;

      case 8:
        Timber.i("User clicks on Operators Module");
        fragment = new OperatorsFragment();
        break;

      case 9:
        Timber.i("User clicks on Settings Module");
        fragment = new SettingsFragment();

        break;

      case 10:
        Timber.i("User clicks on About Module");
        fragment = AboutFragment.newInstance(false);
        break;

      case 12:
        Timber.i("User clicks on Merchant info Module");
        fragment = new MerchantInfoFragment();
        break;

      case 13:
        Timber.i("User clicks on Merchant info Module");
        fragment = new SettlementSummaryFragment();
        break;

      case 14:
        Timber.i("User clicks on reconciliation Module");
        fragment = new ReconHistoryFragment();
        break;

      case 343:
        fragment = new StatisticsFragment();
        break;

      case 929:
        fragment = new LastTransactionFragment();
        break;

      default:
        Timber.e("Invalid menu item with identifier: %d", identifier);
    }
    return fragment;
  }
}
