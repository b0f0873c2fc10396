/*
 * Dagger member injector for OtaPodImpl: injectMembers takes a NetworkService and a Context from
 * their providers and writes them into the package-visible fields. Both must be set before
 * OtaPodImpl.inject runs, because every error path reads mContext for its message and the key step
 * calls mNetworkService.
 */
package com.telvera.sdk.ota.pods;

import android.content.Context;

import com.telvera.sdk.ota.network.NetworkService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OtaPodImpl_MembersInjector implements MembersInjector<OtaPodImpl> {
  private final Provider<NetworkService> mNetworkServiceProvider;

  private final Provider<Context> mContextProvider;

  public OtaPodImpl_MembersInjector(
      Provider<NetworkService> mNetworkServiceProvider, Provider<Context> mContextProvider) {
    this.mNetworkServiceProvider = mNetworkServiceProvider;
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<OtaPodImpl> create(
      Provider<NetworkService> mNetworkServiceProvider, Provider<Context> mContextProvider) {
    return new OtaPodImpl_MembersInjector(mNetworkServiceProvider, mContextProvider);
  }

  @Override
  public void injectMembers(OtaPodImpl instance) {
    injectMNetworkService(instance, mNetworkServiceProvider.get());
    injectMContext(instance, mContextProvider.get());
  }

  public static void injectMNetworkService(OtaPodImpl instance, NetworkService mNetworkService) {
    instance.mNetworkService = mNetworkService;
  }

  public static void injectMContext(OtaPodImpl instance, Context mContext) {
    instance.mContext = mContext;
  }
}
