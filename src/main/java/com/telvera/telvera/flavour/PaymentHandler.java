package com.telvera.telvera.flavour;

import android.app.Activity;
import android.os.Bundle;

import javax.inject.Inject;

/**
 * What a payment screen's button does; each flavour says (VisionetPaymentHandler).
 */
public class PaymentHandler {

    @Inject
    public PaymentHandler() {
    }

    public void onButtonClick(Bundle bundle, Activity context) {
    }
}
