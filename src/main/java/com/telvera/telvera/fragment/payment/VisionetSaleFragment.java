/*
 * Shows the same sale form and follows the same payment path as its parent, without a tip field.
 * newInstance only fills in the same three arguments.
 */
package com.telvera.telvera.fragment.payment;

import com.telvera.telvera.models.VisioNetTransactionType;

/** The visionet flavour's sale. */
public class VisionetSaleFragment extends SalePaymentFragment {

    public static VisionetSaleFragment newInstance(VisioNetTransactionType type, int fromAccount, int toAccount) {
        return withArguments(new VisionetSaleFragment(), type, fromAccount, toAccount);
    }
}
