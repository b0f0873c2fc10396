/*
 * Shares one stateless factory instance, but get() still returns a new PaymentHandler on every
 * call.
 */
package com.telvera.telvera.flavour;

import dagger.internal.Factory;

public final class PaymentHandler_Factory implements Factory<PaymentHandler> {
  private static final PaymentHandler_Factory INSTANCE = new PaymentHandler_Factory();

  @SuppressWarnings("flavour/flavour_specific")
  @Override
  public PaymentHandler get() {
    return new PaymentHandler();
  }

  public static Factory<PaymentHandler> create() {
    return INSTANCE;
  }
}
