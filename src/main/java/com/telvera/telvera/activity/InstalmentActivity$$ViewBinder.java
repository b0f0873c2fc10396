/*
 * Connects the instalment screen's layout to its eight view fields when the screen is bound, and
 * sets those fields back to null when it is unbound. The views are looked up one after another,
 * and each one is cast to the type of the field that receives it.
 */
package com.telvera.telvera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvera.telvera.R;

public class InstalmentActivity$$ViewBinder<T extends InstalmentActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view id is looked up as a required view, so a missing id stops binding with the quoted
   * field description. The view is then cast and written straight into the field of the same name,
   * except that installment_spinner is written into mInstallmentSpin.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.amountTv, "field 'amountTv'");
    target.amountTv = finder.castView(view, R.id.amountTv, "field 'amountTv'");
    view = finder.findRequiredView(source, R.id.finalPaymentTv, "field 'finalPaymentTv'");
    target.finalPaymentTv = finder.castView(view, R.id.finalPaymentTv, "field 'finalPaymentTv'");
    view = finder.findRequiredView(source, R.id.tenureTv, "field 'tenureTv'");
    target.tenureTv = finder.castView(view, R.id.tenureTv, "field 'tenureTv'");
    view = finder.findRequiredView(source, R.id.monthlyTv, "field 'monthlyTv'");
    target.monthlyTv = finder.castView(view, R.id.monthlyTv, "field 'monthlyTv'");
    view = finder.findRequiredView(source, R.id.continueBtn, "field 'continueBtn'");
    target.continueBtn = finder.castView(view, R.id.continueBtn, "field 'continueBtn'");
    view = finder.findRequiredView(source, R.id.installment_spinner, "field 'mInstallmentSpin'");
    target.mInstallmentSpin = finder.castView(view, R.id.installment_spinner, "field 'mInstallmentSpin'");
    view = finder.findRequiredView(source, R.id.installmentTv, "field 'installmentTv'");
    target.installmentTv = finder.castView(view, R.id.installmentTv, "field 'installmentTv'");
    view = finder.findRequiredView(source, R.id.instalmentRl, "field 'instalmentRl'");
    target.instalmentRl = finder.castView(view, R.id.instalmentRl, "field 'instalmentRl'");
  }

  /**
   * Clears exactly the eight fields that bind sets, so the target keeps no references to views
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.amountTv = null;
    target.finalPaymentTv = null;
    target.tenureTv = null;
    target.monthlyTv = null;
    target.continueBtn = null;
    target.mInstallmentSpin = null;
    target.installmentTv = null;
    target.instalmentRl = null;
  }
}
