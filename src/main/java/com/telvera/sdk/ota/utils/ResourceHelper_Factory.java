/*
 * Dagger factory that builds a ResourceHelper on demand: each get call pulls a Context from the
 * supplied provider and constructs a new helper, so nothing is cached here.
 */
package com.telvera.sdk.ota.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResourceHelper_Factory implements Factory<ResourceHelper> {
  private final Provider<Context> contextProvider;

  public ResourceHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ResourceHelper get() {
    return new ResourceHelper(contextProvider.get());
  }

  public static Factory<ResourceHelper> create(Provider<Context> contextProvider) {
    return new ResourceHelper_Factory(contextProvider);
  }
}
