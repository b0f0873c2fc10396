/*
 * Wires the lock screen's widgets into the activity's fields and clears them again. bind looks up
 * each view by its resource id in the source and casts it to the field's type. It then assigns it
 * to the matching field. If a view is absent, findRequiredView fails with the quoted field
 * description in its message. unbind nulls the same nine fields so the activity no longer holds
 * the views.
 */
package com.telvera.telvera.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvera.telvera.R;

public class LockScreenActivity$$ViewBinder<T extends LockScreenActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each find is followed at once by the cast into its
    // matching field.
    View view;
    view = finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn'");
    target.loginBtn = finder.castView(view, R.id.login_btn, "field 'loginBtn'");
    view = finder.findRequiredView(source, R.id.forget_id_btn, "field 'forgotBtn'");
    target.forgotBtn = finder.castView(view, R.id.forget_id_btn, "field 'forgotBtn'");
    view = finder.findRequiredView(source, R.id.merchant_id_tv, "field 'merchantIdEt'");
    target.merchantIdEt = finder.castView(view, R.id.merchant_id_tv, "field 'merchantIdEt'");
    view = finder.findRequiredView(source, R.id.operator_code_tv, "field 'operatorCodeEt'");
    target.operatorCodeEt = finder.castView(view, R.id.operator_code_tv, "field 'operatorCodeEt'");
    view = finder.findRequiredView(source, R.id.login_pin_tv, "field 'loginPinEt'");
    target.loginPinEt = finder.castView(view, R.id.login_pin_tv, "field 'loginPinEt'");
    view = finder.findRequiredView(source, R.id.welcomeLl, "field 'welcomeLl'");
    target.welcomeLl = finder.castView(view, R.id.welcomeLl, "field 'welcomeLl'");
    view = finder.findRequiredView(source, R.id.editTextll, "field 'editTextLl'");
    target.editTextLl = finder.castView(view, R.id.editTextll, "field 'editTextLl'");
    view = finder.findRequiredView(source, R.id.merchantNameTV, "field 'merchantNameTv'");
    target.merchantNameTv = finder.castView(view, R.id.merchantNameTV, "field 'merchantNameTv'");
    view = finder.findRequiredView(source, R.id.operatorNameTv, "field 'operatorNameTv'");
    target.operatorNameTv = finder.castView(view, R.id.operatorNameTv, "field 'operatorNameTv'");
  }

  /**
   * Clears exactly the fields that bind assigns, so a binding added to or removed from one method
   * has to be mirrored in the other.
   */
  @Override
  public void unbind(T target) {
    target.loginBtn = null;
    target.forgotBtn = null;
    target.merchantIdEt = null;
    target.operatorCodeEt = null;
    target.loginPinEt = null;
    target.welcomeLl = null;
    target.editTextLl = null;
    target.merchantNameTv = null;
    target.operatorNameTv = null;
  }
}
