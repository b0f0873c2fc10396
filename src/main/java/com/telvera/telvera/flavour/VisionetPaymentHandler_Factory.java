/*
 * Shares one factory instance, but each get() still creates a new VisionetPaymentHandler. The
 * component's DoubleCheck wrapper keeps the first one.
 */
package com.telvera.telvera.flavour;

import dagger.internal.Factory;

public final class VisionetPaymentHandler_Factory implements Factory<VisionetPaymentHandler> {
  private static final VisionetPaymentHandler_Factory INSTANCE = new VisionetPaymentHandler_Factory();

  @SuppressWarnings("flavour/flavour_specific")
  @Override
  public VisionetPaymentHandler get() {
    return new VisionetPaymentHandler();
  }

  public static Factory<VisionetPaymentHandler> create() {
    return INSTANCE;
  }
}
