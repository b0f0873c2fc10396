/*
 * Builds the object graph that yields the menu and payment handlers, feeding account defaults from
 * a MerchantComponent into a VisionetMenuHandler. A Builder collects the dependencies, and build()
 * checks them before calling the private constructor. The constructor runs initialize() once to
 * chain the providers. After that, provideMenuHandler() and providePaymentHandler() only read
 * those providers.
 */
package com.telvera.telvera.flavour;

import com.telvera.telvera.persistence.MerchantComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerFlavourComponent implements FlavourComponent {
  private Provider<Integer> provideDefaultFromAccountProvider;

  private Provider<Integer> provideDefaultToAccountProvider;

  private Provider<VisionetMenuHandler> visionetMenuHandlerProvider;

  private Provider<MenuHandler> providesFlavourSpecificMenuHandlerProvider;

  private Provider<PaymentHandler> providePaymentHandlerProvider;

  private DaggerFlavourComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: the two account providers must exist before the VisionetMenuHandler
   * factory that reads them, and that factory must exist before the menu handler provider that
   * wraps it.
   */
  private void initialize(final Builder builder) {

    this.provideDefaultFromAccountProvider =
        new ProvideDefaultFromAccountProvider(builder.merchantComponent);

    this.provideDefaultToAccountProvider =
        new ProvideDefaultToAccountProvider(builder.merchantComponent);

    // This provider has no cache of its own, so each get() on it alone would query the merchant
    // component again and build a new VisionetMenuHandler.
    this.visionetMenuHandlerProvider =
        VisionetMenuHandler_Factory.create(
            provideDefaultFromAccountProvider, provideDefaultToAccountProvider);

    // DoubleCheck keeps the first result, so the menu handler, and the account values read when it
    // was built, stay fixed for the life of this component.
    this.providesFlavourSpecificMenuHandlerProvider =
        DoubleCheck.provider(
            FlavourModule_ProvidesFlavourSpecificMenuHandlerFactory.create(
                builder.flavourModule, visionetMenuHandlerProvider));

    // Cached the same way, so every providePaymentHandler() call on one component returns the same
    // VisionetPaymentHandler.
    this.providePaymentHandlerProvider =
        DoubleCheck.provider(
            FlavourModule_ProvidePaymentHandlerFactory.create(
                builder.flavourModule,
                VisionetPaymentHandler_Factory.create()));
  }

  @SuppressWarnings("flavour/flavour_specific")
  @Override
  public MenuHandler provideMenuHandler() {
    return providesFlavourSpecificMenuHandlerProvider.get();
  }

  @SuppressWarnings("flavour/flavour_specific")
  @Override
  public PaymentHandler providePaymentHandler() {
    return providePaymentHandlerProvider.get();
  }

  public static final class Builder {
    private FlavourModule flavourModule;
    private MerchantComponent merchantComponent;

    private Builder() {}

    /**
     * FlavourModule is optional and falls back to a new instance. MerchantComponent is mandatory:
     * if it is unset, build() throws IllegalStateException naming that type.
     */
    public FlavourComponent build() {
      if (flavourModule == null) {
        this.flavourModule = new FlavourModule();
      }
      if (merchantComponent == null) {
        throw new IllegalStateException(MerchantComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerFlavourComponent(this);
    }

    /**
     * checkNotNull rejects null, so passing null fails at this call instead of leaving the field
     * unset.
     */
    public Builder flavourModule(FlavourModule flavourModule) {
      this.flavourModule = Preconditions.checkNotNull(flavourModule);
      return this;
    }
    public Builder merchantComponent(MerchantComponent merchantComponent) {
      this.merchantComponent = Preconditions.checkNotNull(merchantComponent);
      return this;
    }
  }

  /**
   * Calls through to the merchant component on every get(), with no caching.
   */
  private static class ProvideDefaultFromAccountProvider implements Provider<Integer> {
    private final MerchantComponent merchantComponent;

    ProvideDefaultFromAccountProvider(MerchantComponent merchantComponent) {
      this.merchantComponent = merchantComponent;
    }

    @Override
    public Integer get() {
      return merchantComponent.provideDefaultFromAccount();
    }
  }

  private static class ProvideDefaultToAccountProvider implements Provider<Integer> {
    private final MerchantComponent merchantComponent;

    ProvideDefaultToAccountProvider(MerchantComponent merchantComponent) {
      this.merchantComponent = merchantComponent;
    }

    @Override
    public Integer get() {
      return merchantComponent.provideDefaultToAccount();
    }
  }
}
