/*
 * Adapts the module's payment handler binding into a Factory. Each get() builds a
 * VisionetPaymentHandler through the given provider and passes it to
 * FlavourModule.providePaymentHandler.
 */
package com.telvera.telvera.flavour;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FlavourModule_ProvidePaymentHandlerFactory implements Factory<PaymentHandler> {
  private final FlavourModule module;

  private final Provider<VisionetPaymentHandler> paymentHandlerProvider;

  public FlavourModule_ProvidePaymentHandlerFactory(FlavourModule module, Provider<VisionetPaymentHandler> paymentHandlerProvider) {
    this.module = module;
    this.paymentHandlerProvider = paymentHandlerProvider;
  }

  @Override
  public PaymentHandler get() {
    // If the module method returns null, this throws a NullPointerException with this message
    // instead of passing null on to callers.
    return Preconditions.checkNotNull(module.providePaymentHandler(paymentHandlerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PaymentHandler> create(FlavourModule module, Provider<VisionetPaymentHandler> paymentHandlerProvider) {
    return new FlavourModule_ProvidePaymentHandlerFactory(module, paymentHandlerProvider);
  }
}
