/*
 * Writes the four injected fields of OtaManagerImpl. An instance holds one provider per field, and
 * injectMembers pulls a value from each provider on every call. The static inject methods each set
 * one field on a given object; DaggerOtaComponent calls these directly.
 */
package com.telvera.sdk.ota;

import android.content.Context;

import com.telvera.sdk.ota.network.NetworkService;
import com.telvera.sdk.ota.pods.OtaPodFactory;
import com.telvera.sdk.ota.utils.ResourceHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OtaManagerImpl_MembersInjector implements MembersInjector<OtaManagerImpl> {
  private final Provider<Context> mContextProvider;

  private final Provider<NetworkService> mNetworkServiceProvider;

  private final Provider<ResourceHelper> mResourceHelperProvider;

  private final Provider<OtaPodFactory> mOtaPodFactoryProvider;

  public OtaManagerImpl_MembersInjector(
      Provider<Context> mContextProvider,
      Provider<NetworkService> mNetworkServiceProvider,
      Provider<ResourceHelper> mResourceHelperProvider,
      Provider<OtaPodFactory> mOtaPodFactoryProvider) {
    this.mContextProvider = mContextProvider;
    this.mNetworkServiceProvider = mNetworkServiceProvider;
    this.mResourceHelperProvider = mResourceHelperProvider;
    this.mOtaPodFactoryProvider = mOtaPodFactoryProvider;
  }

  public static MembersInjector<OtaManagerImpl> create(
      Provider<Context> mContextProvider,
      Provider<NetworkService> mNetworkServiceProvider,
      Provider<ResourceHelper> mResourceHelperProvider,
      Provider<OtaPodFactory> mOtaPodFactoryProvider) {
    return new OtaManagerImpl_MembersInjector(
        mContextProvider, mNetworkServiceProvider, mResourceHelperProvider, mOtaPodFactoryProvider);
  }

  @Override
  public void injectMembers(OtaManagerImpl instance) {
    // Each provider's get runs once per injectMembers call, so a provider that does not memoize
    // yields a new object every time.
    injectMContext(instance, mContextProvider.get());
    injectMNetworkService(instance, mNetworkServiceProvider.get());
    injectMResourceHelper(instance, mResourceHelperProvider.get());
    injectMOtaPodFactory(instance, mOtaPodFactoryProvider.get());
  }

  /**
   * The parameter is typed Object and cast, so passing anything other than an OtaManagerImpl
   * throws ClassCastException; the target field is package-private, so this helper must stay in
   * the same package.
   */
  public static void injectMContext(Object instance, Context mContext) {
    ((OtaManagerImpl) instance).mContext = mContext;
  }

  public static void injectMNetworkService(Object instance, NetworkService mNetworkService) {
    ((OtaManagerImpl) instance).mNetworkService = mNetworkService;
  }

  public static void injectMResourceHelper(Object instance, ResourceHelper mResourceHelper) {
    ((OtaManagerImpl) instance).mResourceHelper = mResourceHelper;
  }

  public static void injectMOtaPodFactory(Object instance, OtaPodFactory mOtaPodFactory) {
    ((OtaManagerImpl) instance).mOtaPodFactory = mOtaPodFactory;
  }
}
