/*
 * Wires the application's object graph with Dagger: the Builder collects modules, the constructor
 * runs initialize once, and initialize chains memoizing providers so that Resources feeds the
 * endpoint, the endpoint and Application feed the ServiceManager, and the endpoint plus Resources
 * feed the version endpoint. Accessors and inject methods only read these providers, so each bound
 * value is created on first request and reused for the component's lifetime. The plus methods open
 * child components that share the parent's providers while keeping their own cached merchant or
 * navigator.
 */
package com.telvera.telvera;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.telvera.telvera.activity.MainActivityComponent;
import com.telvera.telvera.activity.MainActivityModule;
import com.telvera.telvera.activity.MainActivityModule_ProvideNavigatorFactory;
import com.telvera.telvera.activity.SplashActivity;
import com.telvera.telvera.activity.SplashActivity_MembersInjector;
import com.telvera.telvera.activity.payment.IntentPaymentsProgressActivity;
import com.telvera.telvera.activity.payment.IntentPaymentsProgressActivity_MembersInjector;
import com.telvera.telvera.helpers.PreferenceHelper;
import com.telvera.telvera.helpers.PreferenceHelper_Factory;
import com.telvera.telvera.models.HomeMenuItem;
import com.telvera.telvera.network.NetworkFlavorModule;
import com.telvera.telvera.network.NetworkFlavorModule_ProvideEndpointFactory;
import com.telvera.telvera.network.NetworkModule;
import com.telvera.telvera.network.NetworkModule_ProvideVersionEndpointFactory;
import com.telvera.telvera.persistence.MerchantComponent;
import com.telvera.telvera.persistence.MerchantModule;
import com.telvera.telvera.persistence.MerchantModule_ProvideCurrentMerchantFactory;
import com.telvera.telvera.persistence.MerchantModule_ProvidesDefaultFromAccountFactory;
import com.telvera.telvera.persistence.MerchantModule_ProvidesDefaultToAccountFactory;
import com.telvera.telvera.persistence.PersistenceModule;
import com.telvera.telvera.util.MoneyUtils;
import com.telvera.telvera.util.Navigator;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import telvera.sdk.ServiceManager;
import telvera.sdk.models.merchant.VerifiedMerchantInfo;

public final class DaggerTelveRaApplicationComponent implements TelveRaApplicationComponent {
  /**
   * Each field is assigned once in initialize and holds a DoubleCheck wrapper, so the first get
   * builds the value and later calls return the same instance.
   */
  private Provider<Context> provideApplicationContextProvider;

  private Provider<Application> provideApplicationProvider;

  private Provider<ServiceManager> provideServiceManagerProvider;

  private Provider<PreferenceHelper> preferenceHelperProvider;

  private Provider<Resources> provideResourcesProvider;

  private Provider<String> provideEndpointProvider;

  private Provider<String> provideVersionEndpointProvider;

  /**
   * Only reachable through Builder.build, which guarantees applicationModule is non-null and that
   * both network modules exist before initialize reads them.
   */
  private DaggerTelveRaApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider is created before any provider that takes it as an argument,
   * otherwise a still-null field would be captured and the first get would throw.
   */
  private void initialize(final Builder builder) {

    this.provideApplicationContextProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideApplicationContextFactory.create(
                builder.applicationModule));

    this.provideApplicationProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideApplicationFactory.create(builder.applicationModule));

    this.provideResourcesProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideResourcesFactory.create(
                builder.applicationModule, provideApplicationProvider));

    // The server endpoint string is derived from Resources via the flavor module; its single
    // cached value is shared by the ServiceManager, the version endpoint and serverEndpoint.
    this.provideEndpointProvider =
        DoubleCheck.provider(
            NetworkFlavorModule_ProvideEndpointFactory.create(
                builder.networkFlavorModule, provideResourcesProvider));

    // The ServiceManager needs both the Application and the cached endpoint, so it comes after
    // both; behind DoubleCheck, the module is asked for a ServiceManager only until one get
    // succeeds.
    this.provideServiceManagerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideServiceManagerFactory.create(
                builder.applicationModule,
                provideApplicationProvider,
                provideEndpointProvider));

    // PreferenceHelper is a single instance built from the application context provider, not from
    // Application.
    this.preferenceHelperProvider =
        DoubleCheck.provider(PreferenceHelper_Factory.create(provideApplicationContextProvider));

    // The version endpoint combines the cached server endpoint with Resources via networkModule.
    this.provideVersionEndpointProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideVersionEndpointFactory.create(
                builder.networkModule, provideEndpointProvider, provideResourcesProvider));
  }

  @Override
  public Context provideApplicationContext() {
    return provideApplicationContextProvider.get();
  }

  @Override
  public Lazy<ServiceManager> serviceManager() {
    // Returns a fresh Lazy each call, but because the underlying provider is already memoized
    // every Lazy yields the same ServiceManager; nothing is built until get is called on it.
    return DoubleCheck.lazy(provideServiceManagerProvider);
  }

  @Override
  public PreferenceHelper preferenceHelper() {
    return preferenceHelperProvider.get();
  }

  @Override
  public String serverEndpoint() {
    return provideEndpointProvider.get();
  }

  @Override
  public String versionEndpoint() {
    return provideVersionEndpointProvider.get();
  }

  @Override
  public void inject(SplashActivity splashActivity) {
    injectSplashActivity(splashActivity);
  }

  @Override
  public void inject(IntentPaymentsProgressActivity intentPaymentProgressActivity) {
    injectIntentPaymentsProgressActivity(intentPaymentProgressActivity);
  }

  /**
   * Each call returns a new child component with its own cached merchant, while the ServiceManager
   * provider stays the parent's shared one.
   */
  @Override
  public MerchantComponent plus(MerchantModule merchantModule) {
    return new MerchantComponentImpl(merchantModule);
  }

  @Override
  public MainActivityComponent plus(MainActivityModule mainActivityModule) {
    return new MainActivityComponentImpl(mainActivityModule);
  }

  /**
   * The activity receives a Lazy rather than the instance, so creating the ServiceManager is
   * deferred until the activity first asks for it.
   */
  private SplashActivity injectSplashActivity(SplashActivity instance) {
    SplashActivity_MembersInjector.injectServiceManager(
        instance, DoubleCheck.lazy(provideServiceManagerProvider));
    return instance;
  }

  private IntentPaymentsProgressActivity injectIntentPaymentsProgressActivity(
      IntentPaymentsProgressActivity instance) {
    IntentPaymentsProgressActivity_MembersInjector.injectServiceManager(
        instance, DoubleCheck.lazy(provideServiceManagerProvider));
    return instance;
  }

  /**
   * Child scope tied to one MerchantModule: the current merchant is built once from that module
   * and the parent's ServiceManager provider, then reused by every method below.
   */
  private final class MerchantComponentImpl implements MerchantComponent {
    private final MerchantModule merchantModule;

    private Provider<VerifiedMerchantInfo> provideCurrentMerchantProvider;

    private MerchantComponentImpl(MerchantModule merchantModule) {
      // A null module fails here with NullPointerException before initialize uses it.
      this.merchantModule = Preconditions.checkNotNull(merchantModule);
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.provideCurrentMerchantProvider =
          DoubleCheck.provider(
              MerchantModule_ProvideCurrentMerchantFactory.create(
        merchantModule,
                  DaggerTelveRaApplicationComponent.this.provideServiceManagerProvider));
    }

    /**
     * Returns the parent's application context, so the scoped context is the same object as
     * provideApplicationContext.
     */
    @Override
    public Context provideScopedContext() {
      return provideApplicationContextProvider.get();
    }

    @Override
    public VerifiedMerchantInfo provideMerchant() {
      return provideCurrentMerchantProvider.get();
    }

    /**
     * Unlike the merchant, account numbers are not cached: this and provideDefaultToAccount rerun
     * the module method on the cached merchant at every call.
     */
    @Override
    public int provideDefaultFromAccount() {
      return MerchantModule_ProvidesDefaultFromAccountFactory.proxyProvidesDefaultFromAccount(
          merchantModule, provideCurrentMerchantProvider.get());
    }

    @Override
    public int provideDefaultToAccount() {
      return MerchantModule_ProvidesDefaultToAccountFactory.proxyProvidesDefaultToAccount(
          merchantModule, provideCurrentMerchantProvider.get());
    }

    /**
     * provideMoneyUtils and getMenuItems also call the module on every invocation and throw
     * NullPointerException if it returns null.
     */
    @Override
    public MoneyUtils provideMoneyUtils() {
      return Preconditions.checkNotNull(
          merchantModule.provideMoneyHandler(provideCurrentMerchantProvider.get()),
          "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public List<HomeMenuItem> getMenuItems() {
      return Preconditions.checkNotNull(
          merchantModule.provideMenuList(provideCurrentMerchantProvider.get()),
          "Cannot return null from a non-@Nullable @Provides method");
    }
  }

  /**
   * Child scope for MainActivityModule holding a single cached Navigator per component instance;
   * it reads nothing from the parent's providers.
   */
  private final class MainActivityComponentImpl implements MainActivityComponent {
    private final MainActivityModule mainActivityModule;

    private Provider<Navigator> provideNavigatorProvider;

    private MainActivityComponentImpl(MainActivityModule mainActivityModule) {
      this.mainActivityModule = Preconditions.checkNotNull(mainActivityModule);
      initialize();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.provideNavigatorProvider =
          DoubleCheck.provider(
              MainActivityModule_ProvideNavigatorFactory.create(
                  mainActivityModule));
    }

    @Override
    public Navigator provideNavigator() {
      return provideNavigatorProvider.get();
    }
  }

  /**
   * Collects modules for build; each setter rejects null with NullPointerException and returns the
   * builder for chaining.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private NetworkModule networkModule;

    private NetworkFlavorModule networkFlavorModule;

    private Builder() {}

    public TelveRaApplicationComponent build() {
      // applicationModule is the one required module: omitting it fails here with
      // IllegalStateException naming the class, whereas the network modules below are created with
      // their no-argument constructors.
      if (applicationModule == null) {
        throw new IllegalStateException(
            ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (networkFlavorModule == null) {
        this.networkFlavorModule = new NetworkFlavorModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new DaggerTelveRaApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    @Deprecated
    public Builder persistenceModule(PersistenceModule persistenceModule) {
      Preconditions.checkNotNull(persistenceModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }

    public Builder networkFlavorModule(NetworkFlavorModule networkFlavorModule) {
      this.networkFlavorModule = Preconditions.checkNotNull(networkFlavorModule);
      return this;
    }
  }
}
