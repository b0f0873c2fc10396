/*
 * Loads the first page of history and lists one row per transaction. The transaction ids are kept
 * in the same order, so a tapped row opens that transaction's details dialog. The callback comes
 * from a protected method, so a subclass that asks a different history call reuses the same
 * display.
 */
package com.telvera.telvera.fragment;

import com.telvera.sdk.core.error.SpException;
import com.telvera.telvera.R;
import com.telvera.telvera.fragment.dialog.ExtraDetailsDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import telvera.sdk.models.history.GetHistoryCallback;
import telvera.sdk.models.history.History;
import telvera.sdk.models.transaction.TransactionResult;

/** The first page of the merchant's transactions. */
public class HistoryFragment extends ScreenFragment {

    /** The transactions' ids, in the rows' order. */
    private final List<UUID> transactionIds = new ArrayList<>();

    @Override
    protected int title() {
        return R.string.history;
    }

    @Override
    protected void load() {
        serviceManager.get().getHistory(1, false, callback());
    }

    /** A transaction's details, in a dialog. */
    @Override
    protected void onRowClicked(int position) {
        // The position indexes transactionIds directly. Each line is a string concatenation and
        // never null, so show keeps every row and the row order matches the list.
        ExtraDetailsDialogFragment.newInstance(transactionIds.get(position)).show(getFragmentManager(), "details");
    }

    protected GetHistoryCallback callback() {
        return new GetHistoryCallback() {
            @Override
            public void onSuccess(History history) {
                List<String> lines = new ArrayList<>();
                // Cleared on each answer, so a reload replaces the ids rather than appending, and
                // they stay aligned with the rows.
                transactionIds.clear();
                // A null list shows as an empty screen with the nothing-to-show message.
                if (history.getTransactionResults() != null) {
                    for (TransactionResult result : history.getTransactionResults()) {
                        transactionIds.add(result.getTransactionId());
                        // For example, amount 10.00 and reference ABC123 give "<datetime>  10.00
                        // ABC123", with fields separated by two spaces.
                        lines.add(result.getTransactionDatetime() + "  " + result.getAmount() + "  " + result.getTransactionReference());
                    }
                }
                show(lines);
            }

            @Override
            public void onError(SpException e) {
                showError(e);
            }
        };
    }
}
