/*
 * Attaches the settlement summary screen's list, progress bar, error text, timestamp and
 * settlement button to the target fragment's fields, and detaches them again. bind must run after
 * the layout exists, because every view is looked up in source; unbind clears the same five
 * fields.
 */
package com.telvera.telvera.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvera.telvera.R;

public class SettlementSummaryFragment$$ViewBinder<T extends com.telvera.telvera.fragment.SettlementSummaryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, and
    // castView converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.summary_list, "field 'mSummaryList'");
    target.mSummaryList = finder.castView(view, R.id.summary_list, "field 'mSummaryList'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.settlement_error_message, "field 'mErrorMessage'");
    target.mErrorMessage = finder.castView(view, R.id.settlement_error_message, "field 'mErrorMessage'");
    view = finder.findRequiredView(source, R.id.timestamp, "field 'mTimestamp'");
    target.mTimestamp = finder.castView(view, R.id.timestamp, "field 'mTimestamp'");
    view = finder.findRequiredView(source, R.id.settlementBtn, "field 'settlementBtn'");
    target.settlementBtn = finder.castView(view, R.id.settlementBtn, "field 'settlementBtn'");
  }

  @Override
  public void unbind(T target) {
    target.mSummaryList = null;
    target.mProgressBar = null;
    target.mErrorMessage = null;
    target.mTimestamp = null;
    target.settlementBtn = null;
  }
}
