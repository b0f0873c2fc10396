package com.telvera.telvera.fragment.payment;

import com.telvera.telvera.models.VisioNetTransactionType;

/** A sale to which the customer may add a tip. */
public class SaleWithTipPaymentFragment extends SalePaymentFragment {

    public static SaleWithTipPaymentFragment newInstance(VisioNetTransactionType type, int fromAccount, int toAccount) {
        return withArguments(new SaleWithTipPaymentFragment(), type, fromAccount, toAccount);
    }

    @Override
    protected boolean withTip() {
        return true;
    }
}
