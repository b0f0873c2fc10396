/*
 * Starts the payment progress screen when a payment button is clicked, copying every extra from
 * the given bundle into the intent.
 */
package com.telvera.telvera.flavour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.telvera.telvera.activity.PaymentProgressActivity;

import javax.inject.Inject;

public class VisionetPaymentHandler extends PaymentHandler {

  @Inject
  public VisionetPaymentHandler() {
  }

  @Nullable
  @Override
  public void onButtonClick(Bundle bundle, Activity context) {
    Intent paymentIntent = new Intent(context, PaymentProgressActivity.class);
    paymentIntent.putExtras(bundle);
    // The result comes back to the calling activity's onActivityResult tagged with request code
    // 101.
    context.startActivityForResult(paymentIntent, 101);
  }
}
