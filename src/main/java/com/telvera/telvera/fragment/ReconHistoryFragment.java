package com.telvera.telvera.fragment;

import com.telvera.telvera.R;

/** The transactions to reconcile, with their record counts. */
public class ReconHistoryFragment extends HistoryFragment {

    @Override
    protected int title() {
        return R.string.title_recon;
    }

    @Override
    protected void load() {
        serviceManager.get().getHistoryWithRecord(1, callback());
    }
}
