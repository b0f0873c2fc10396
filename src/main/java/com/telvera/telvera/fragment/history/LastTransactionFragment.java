/*
 * Shows the last transaction that this device's ServiceManager holds, read at once without a
 * callback: date, amount, card number and reference as four rows.
 */
package com.telvera.telvera.fragment.history;

import com.telvera.telvera.R;
import com.telvera.telvera.fragment.ScreenFragment;

import java.util.ArrayList;
import java.util.Arrays;

import telvera.sdk.models.transaction.Transaction;
import telvera.sdk.models.transaction.TransactionResult;

/** The last transaction made on this device. */
public class LastTransactionFragment extends ScreenFragment {

    @Override
    protected int title() {
        return R.string.last_transaction;
    }

    @Override
    protected void load() {
        Transaction last = serviceManager.get().getLastTransactionDetails();
        // Neither a missing transaction nor one without a result is an error; both show the empty
        // nothing-to-show screen.
        TransactionResult result = last != null ? last.getTransactionResult() : null;
        // String.valueOf turns a null date or amount into a "null" row, while show drops a null
        // card number or reference.
        show(result == null ? new ArrayList<String>() : Arrays.asList(String.valueOf(result.getTransactionDatetime()),
                String.valueOf(result.getAmount()), result.getCardNumber(), result.getTransactionReference()));
    }
}
