/*
 * Fills a settlement row holder's brand, count and total text views from a row view, and clears
 * them on unbind; the holder's constructor runs bind once for each inflated row.
 */
package com.telvera.telvera.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvera.telvera.R;

public class SettlementSummaryFragment$SettlementArrayAdapter$ViewHolder$$ViewBinder<T extends com.telvera.telvera.fragment.SettlementSummaryFragment.SettlementArrayAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field is looked up as a required view, so a row layout missing any of these three ids
    // fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.card_brand, "field 'cardBrand'");
    target.cardBrand = finder.castView(view, R.id.card_brand, "field 'cardBrand'");
    view = finder.findRequiredView(source, R.id.transaction_count, "field 'count'");
    target.count = finder.castView(view, R.id.transaction_count, "field 'count'");
    view = finder.findRequiredView(source, R.id.transaction_total, "field 'total'");
    target.total = finder.castView(view, R.id.transaction_total, "field 'total'");
  }

  @Override
  public void unbind(T target) {
    target.cardBrand = null;
    target.count = null;
    target.total = null;
  }
}
