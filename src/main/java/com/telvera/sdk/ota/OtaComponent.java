/*
 * Declares the single-instance dependency graph built from OtaManagerModule and NetworkModule. It
 * exposes the context and a NetworkService, and fills the injected fields of the manager, the OTA
 * pods and PaxD180Wrapper.
 */
package com.telvera.sdk.ota;

import android.content.Context;

import com.telvera.sdk.ota.network.NetworkModule;
import com.telvera.sdk.ota.network.NetworkService;
import com.telvera.sdk.ota.pods.OtaPodImpl;
import com.telvera.sdk.ota.pods.PaxD180Wrapper;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {OtaManagerModule.class, NetworkModule.class})
public interface OtaComponent {

    public Context context();

    public NetworkService networkService();

    public void inject(OtaManagerImpl otaManager);

    public void inject(OtaPodImpl otaPodImpl);

    public void inject(PaxD180Wrapper paxD180Wrapper);
}
