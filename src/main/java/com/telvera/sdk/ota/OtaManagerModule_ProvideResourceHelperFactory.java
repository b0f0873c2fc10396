/*
 * Builds a ResourceHelper by taking the context from its provider and calling
 * OtaManagerModule.provideResourceHelper. Each get builds a new helper; DaggerOtaComponent wraps
 * this factory in DoubleCheck, so that happens once per component.
 */
package com.telvera.sdk.ota;

import android.content.Context;

import com.telvera.sdk.ota.utils.ResourceHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OtaManagerModule_ProvideResourceHelperFactory
    implements Factory<ResourceHelper> {
  private final OtaManagerModule module;

  private final Provider<Context> contextProvider;

  public OtaManagerModule_ProvideResourceHelperFactory(
      OtaManagerModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ResourceHelper get() {
    // A null from the module method fails here with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideResourceHelper(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ResourceHelper> create(
      OtaManagerModule module, Provider<Context> contextProvider) {
    return new OtaManagerModule_ProvideResourceHelperFactory(module, contextProvider);
  }

  /** Proxies {@link OtaManagerModule#provideResourceHelper(Context)}. */
  public static ResourceHelper proxyProvideResourceHelper(
      OtaManagerModule instance, Context context) {
    // Unlike get, this takes the context directly and does not check the result for null.
    return instance.provideResourceHelper(context);
  }
}
