/*
 * Supplies NetworkSettings to the injector by passing the NetworkComponent from its provider to
 * NetworkModule.networkSettings.
 */
package com.telvera.sdk.ota.network;

import com.telvera.sdk.network.NetworkComponent;
import com.telvera.sdk.network.NetworkSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_NetworkSettingsFactory implements Factory<NetworkSettings> {
  private final NetworkModule module;

  private final Provider<NetworkComponent> componentProvider;

  public NetworkModule_NetworkSettingsFactory(
      NetworkModule module, Provider<NetworkComponent> componentProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
  }

  @Override
  public NetworkSettings get() {
    // A new lookup runs on each get(). A null result would raise NullPointerException with this
    // message, though networkSettings throws IllegalArgumentException before it can return null.
    return Preconditions.checkNotNull(
        module.networkSettings(componentProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NetworkSettings> create(
      NetworkModule module, Provider<NetworkComponent> componentProvider) {
    return new NetworkModule_NetworkSettingsFactory(module, componentProvider);
  }

  /** Proxies {@link NetworkModule#networkSettings(NetworkComponent)}. */
  public static NetworkSettings proxyNetworkSettings(
      NetworkModule instance, NetworkComponent component) {
    // Calls the module directly, without the component provider or the null check.
    return instance.networkSettings(component);
  }
}
