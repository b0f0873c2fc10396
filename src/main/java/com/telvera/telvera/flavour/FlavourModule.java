/*
 * Binds the @FlavourSpecific MenuHandler and PaymentHandler to their Visionet subclasses.
 * @FlavourScope makes each binding yield one instance per component.
 */
package com.telvera.telvera.flavour;

import dagger.Module;
import dagger.Provides;

@Module
public class FlavourModule {

  @FlavourSpecific
  @Provides
  @FlavourScope
  public MenuHandler providesFlavourSpecificMenuHandler(VisionetMenuHandler menuHandler) {
    return menuHandler;
  }

  @FlavourSpecific
  @Provides
  @FlavourScope
  public PaymentHandler providePaymentHandler(VisionetPaymentHandler paymentHandler) {
    return paymentHandler;
  }
}
