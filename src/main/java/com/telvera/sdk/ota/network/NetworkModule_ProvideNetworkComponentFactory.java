/*
 * Supplies the shared NetworkComponent by delegating to NetworkModule.provideNetworkComponent,
 * which returns NetworkComponent.getInstance().
 */
package com.telvera.sdk.ota.network;

import com.telvera.sdk.network.NetworkComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideNetworkComponentFactory
    implements Factory<NetworkComponent> {
  private final NetworkModule module;

  public NetworkModule_ProvideNetworkComponentFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public NetworkComponent get() {
    // Rejects a null instance with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideNetworkComponent(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NetworkComponent> create(NetworkModule module) {
    return new NetworkModule_ProvideNetworkComponentFactory(module);
  }

  /** Proxies {@link NetworkModule#provideNetworkComponent()}. */
  public static NetworkComponent proxyProvideNetworkComponent(NetworkModule instance) {
    // Skips the null check, so a null from getInstance() passes straight through.
    return instance.provideNetworkComponent();
  }
}
