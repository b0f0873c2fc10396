package com.telvera.telvera.fragment;

import com.telvera.sdk.core.error.SpException;
import com.telvera.telvera.R;

import java.util.ArrayList;
import java.util.List;

import telvera.sdk.models.history.GetHistoryCallback;
import telvera.sdk.models.history.History;
import telvera.sdk.models.transaction.TransactionResult;

/** The first page of the merchant's transactions. */
public class HistoryFragment extends ScreenFragment {

    @Override
    protected int title() {
        return R.string.history;
    }

    @Override
    protected void load() {
        serviceManager.get().getHistory(1, false, callback());
    }

    protected GetHistoryCallback callback() {
        return new GetHistoryCallback() {
            @Override
            public void onSuccess(History history) {
                List<String> lines = new ArrayList<>();
                if (history.getTransactionResults() != null) {
                    for (TransactionResult result : history.getTransactionResults()) {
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
