/*
 * Declares the two @FlavourSpecific handlers the graph exposes, scoped per component, with account
 * defaults taken from MerchantComponent.
 */
package com.telvera.telvera.flavour;

import com.telvera.telvera.persistence.MerchantComponent;

import dagger.Component;

@FlavourScope
@Component(
  modules = FlavourModule.class,
  dependencies = MerchantComponent.class
)
public interface FlavourComponent {

  @FlavourSpecific
  MenuHandler provideMenuHandler();

  @FlavourSpecific
  PaymentHandler providePaymentHandler();
}
