/*
 * Implements OtaComponent by wiring the providers from OtaManagerModule and NetworkModule into one
 * object graph. initialize builds a chain of memoizing providers: the network component feeds the
 * network settings; those, plus a logging interceptor, feed the OkHttp client; Gson feeds the
 * converter factory; and the client, settings and converter feed Retrofit. The resource helper is
 * built from the context provider. Each DoubleCheck provider creates its value on the first get
 * and returns that same instance afterwards. The inject methods write these values into fields,
 * while NetworkService and OtaPodFactory are created fresh each time they are needed.
 */
package com.telvera.sdk.ota;

import android.content.Context;

import com.google.gson.Gson;
import com.telvera.sdk.network.NetworkComponent;
import com.telvera.sdk.network.NetworkSettings;
import com.telvera.sdk.ota.network.NetworkModule;
import com.telvera.sdk.ota.network.NetworkModule_NetworkSettingsFactory;
import com.telvera.sdk.ota.network.NetworkModule_ProvideConverterFactoryFactory;
import com.telvera.sdk.ota.network.NetworkModule_ProvideGsonFactory;
import com.telvera.sdk.ota.network.NetworkModule_ProvideLoggingInterceptorFactory;
import com.telvera.sdk.ota.network.NetworkModule_ProvideNetworkComponentFactory;
import com.telvera.sdk.ota.network.NetworkModule_ProvideOkHttpClientFactory;
import com.telvera.sdk.ota.network.NetworkModule_ProvideRetrofitFactory;
import com.telvera.sdk.ota.network.NetworkService;
import com.telvera.sdk.ota.network.NetworkService_Factory;
import com.telvera.sdk.ota.pods.OtaPodFactory;
import com.telvera.sdk.ota.pods.OtaPodImpl;
import com.telvera.sdk.ota.pods.OtaPodImpl_MembersInjector;
import com.telvera.sdk.ota.pods.PaxD180Wrapper;
import com.telvera.sdk.ota.pods.PaxD180Wrapper_MembersInjector;
import com.telvera.sdk.ota.utils.ResourceHelper;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class DaggerOtaComponent implements OtaComponent {
  private Provider<Context> provideApplicationContextProvider;

  private Provider<NetworkComponent> provideNetworkComponentProvider;

  private Provider<NetworkSettings> networkSettingsProvider;

  private Provider<Interceptor> provideLoggingInterceptorProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<Converter.Factory> provideConverterFactoryProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<ResourceHelper> provideResourceHelperProvider;

  /**
   * Only reachable through Builder.build, which has already checked that both modules are set.
   */
  private DaggerOtaComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider must be assigned before it is passed to a provider that depends
   * on it, for example networkSettingsProvider before the OkHttp and Retrofit providers.
   */
  private void initialize(final Builder builder) {

    // DoubleCheck makes the wrapped module method run at most once for this component, so every
    // consumer shares the same value.
    this.provideApplicationContextProvider =
        DoubleCheck.provider(
            OtaManagerModule_ProvideApplicationContextFactory.create(builder.otaManagerModule));

    this.provideNetworkComponentProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideNetworkComponentFactory.create(builder.networkModule));

    this.networkSettingsProvider =
        DoubleCheck.provider(
            NetworkModule_NetworkSettingsFactory.create(
                builder.networkModule, provideNetworkComponentProvider));

    this.provideLoggingInterceptorProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideLoggingInterceptorFactory.create(builder.networkModule));

    this.provideOkHttpClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideOkHttpClientFactory.create(
                builder.networkModule,
                provideNetworkComponentProvider,
                networkSettingsProvider,
                provideLoggingInterceptorProvider));

    this.provideGsonProvider =
        DoubleCheck.provider(NetworkModule_ProvideGsonFactory.create(builder.networkModule));

    this.provideConverterFactoryProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideConverterFactoryFactory.create(
                builder.networkModule, provideGsonProvider));

    // Retrofit depends on the OkHttp client, which on its first get pulls the network component,
    // the settings and the logging interceptor in turn.
    this.provideRetrofitProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideRetrofitFactory.create(
                builder.networkModule,
                provideOkHttpClientProvider,
                networkSettingsProvider,
                provideConverterFactoryProvider));

    this.provideResourceHelperProvider =
        DoubleCheck.provider(
            OtaManagerModule_ProvideResourceHelperFactory.create(
                builder.otaManagerModule, provideApplicationContextProvider));
  }

  @Override
  public Context context() {
    return provideApplicationContextProvider.get();
  }

  @Override
  public NetworkService networkService() {
    // Not cached: every call wraps the shared Retrofit instance in a new NetworkService.
    return NetworkService_Factory.newNetworkService(provideRetrofitProvider.get());
  }

  @Override
  public void inject(OtaManagerImpl otaManager) {
    injectOtaManagerImpl(otaManager);
  }

  @Override
  public void inject(OtaPodImpl otaPodImpl) {
    injectOtaPodImpl(otaPodImpl);
  }

  @Override
  public void inject(PaxD180Wrapper paxD180Wrapper) {
    injectPaxD180Wrapper(paxD180Wrapper);
  }

  /**
   * Sets fields through the static member-injector helpers. Each call creates a new NetworkService
   * and OtaPodFactory but reuses the shared context, Retrofit and resource helper.
   */
  private OtaManagerImpl injectOtaManagerImpl(OtaManagerImpl instance) {
    OtaManagerImpl_MembersInjector.injectMContext(instance, provideApplicationContextProvider.get());
    OtaManagerImpl_MembersInjector.injectMNetworkService(
        instance, NetworkService_Factory.newNetworkService(provideRetrofitProvider.get()));
    OtaManagerImpl_MembersInjector.injectMResourceHelper(
        instance, provideResourceHelperProvider.get());
    OtaManagerImpl_MembersInjector.injectMOtaPodFactory(instance, new OtaPodFactory());
    return instance;
  }

  private OtaPodImpl injectOtaPodImpl(OtaPodImpl instance) {
    OtaPodImpl_MembersInjector.injectMNetworkService(
        instance, NetworkService_Factory.newNetworkService(provideRetrofitProvider.get()));
    OtaPodImpl_MembersInjector.injectMContext(instance, provideApplicationContextProvider.get());
    return instance;
  }

  /**
   * PaxD180Wrapper receives only the context.
   */
  private PaxD180Wrapper injectPaxD180Wrapper(PaxD180Wrapper instance) {
    PaxD180Wrapper_MembersInjector.injectMContext(instance, provideApplicationContextProvider.get());
    return instance;
  }

  public static final class Builder {
    private OtaManagerModule otaManagerModule;

    private NetworkModule networkModule;

    private Builder() {}

    /**
     * Both modules are required; a missing one fails here with IllegalStateException instead of at
     * first use.
     */
    public OtaComponent build() {
      if (otaManagerModule == null) {
        throw new IllegalStateException(OtaManagerModule.class.getCanonicalName() + " must be set");
      }
      if (networkModule == null) {
        throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerOtaComponent(this);
    }

    public Builder otaManagerModule(OtaManagerModule otaManagerModule) {
      // Null is rejected at once with NullPointerException, so build only has to check for a
      // module that was never set.
      this.otaManagerModule = Preconditions.checkNotNull(otaManagerModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
