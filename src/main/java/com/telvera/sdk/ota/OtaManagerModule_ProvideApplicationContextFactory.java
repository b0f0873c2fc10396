/*
 * Dependency-injection factory that supplies the Context from OtaManagerModule, rejecting a null
 * result, with a static helper that calls the module directly.
 */
package com.telvera.sdk.ota;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OtaManagerModule_ProvideApplicationContextFactory
    implements Factory<Context> {
  private final OtaManagerModule module;

  public OtaManagerModule_ProvideApplicationContextFactory(OtaManagerModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // Calls the module on every get with no caching, and throws a NullPointerException carrying
    // this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideApplicationContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(OtaManagerModule module) {
    return new OtaManagerModule_ProvideApplicationContextFactory(module);
  }

  /** Proxies {@link OtaManagerModule#provideApplicationContext()}. */
  public static Context proxyProvideApplicationContext(OtaManagerModule instance) {
    return instance.provideApplicationContext();
  }
}
