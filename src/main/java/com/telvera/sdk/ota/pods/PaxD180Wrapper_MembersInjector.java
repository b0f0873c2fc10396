/*
 * Dagger member injector for PaxD180Wrapper that writes the provided Context into its mContext
 * field. The wrapper's constructor needs this field set before it calls the PAX manager
 * getInstance methods, which all take that Context.
 */
package com.telvera.sdk.ota.pods;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaxD180Wrapper_MembersInjector implements MembersInjector<PaxD180Wrapper> {
  private final Provider<Context> mContextProvider;

  public PaxD180Wrapper_MembersInjector(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<PaxD180Wrapper> create(Provider<Context> mContextProvider) {
    return new PaxD180Wrapper_MembersInjector(mContextProvider);
  }

  @Override
  public void injectMembers(PaxD180Wrapper instance) {
    injectMContext(instance, mContextProvider.get());
  }

  public static void injectMContext(PaxD180Wrapper instance, Context mContext) {
    instance.mContext = mContext;
  }
}
