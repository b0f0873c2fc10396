/*
 * Builds a new VisionetMenuHandler on each get(), reading both account integers from their
 * providers at that call. create() only stores the providers. In the component, DoubleCheck caches
 * the result, so these reads happen only on the first menu handler request.
 */
package com.telvera.telvera.flavour;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VisionetMenuHandler_Factory implements Factory<VisionetMenuHandler> {
  private final Provider<Integer> defFromAccountProvider;

  private final Provider<Integer> defToAccountProvider;

  public VisionetMenuHandler_Factory(Provider<Integer> defFromAccountProvider, Provider<Integer> defToAccountProvider) {
    this.defFromAccountProvider = defFromAccountProvider;
    this.defToAccountProvider = defToAccountProvider;
  }

  @Override
  public VisionetMenuHandler get() {
    return new VisionetMenuHandler(defFromAccountProvider.get(), defToAccountProvider.get());
  }

  public static Factory<VisionetMenuHandler> create(Provider<Integer> defFromAccountProvider, Provider<Integer> defToAccountProvider) {
    return new VisionetMenuHandler_Factory(defFromAccountProvider, defToAccountProvider);
  }
}
