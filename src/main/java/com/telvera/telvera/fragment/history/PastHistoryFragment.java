package com.telvera.telvera.fragment.history;

import com.telvera.telvera.fragment.HistoryFragment;

/** The history as the home menu opens it. */
public class PastHistoryFragment extends HistoryFragment {
}
