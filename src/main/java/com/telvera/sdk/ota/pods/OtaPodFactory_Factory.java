/*
 * Dagger provider for OtaPodFactory: create always hands out the one shared provider, whose get
 * builds a new OtaPodFactory on every call.
 */
package com.telvera.sdk.ota.pods;

import dagger.internal.Factory;

public final class OtaPodFactory_Factory implements Factory<OtaPodFactory> {
  private static final OtaPodFactory_Factory INSTANCE = new OtaPodFactory_Factory();

  @Override
  public OtaPodFactory get() {
    return new OtaPodFactory();
  }

  public static Factory<OtaPodFactory> create() {
    return INSTANCE;
  }
}
