/*
 * App-wide singleton graph made from four modules. It exposes the context, the SDK service
 * manager, preferences and both endpoints, injects two activities, and creates the merchant and
 * main-activity subgraphs through its plus methods.
 */
package com.telvera.telvera;

import android.content.Context;

import com.telvera.telvera.activity.MainActivityComponent;
import com.telvera.telvera.activity.MainActivityModule;
import com.telvera.telvera.activity.SplashActivity;
import com.telvera.telvera.activity.payment.IntentPaymentsProgressActivity;
import com.telvera.telvera.helpers.PreferenceHelper;
import com.telvera.telvera.network.Endpoint;
import com.telvera.telvera.network.NetworkFlavorModule;
import com.telvera.telvera.network.NetworkModule;
import com.telvera.telvera.network.VersionEndpoint;
import com.telvera.telvera.persistence.MerchantComponent;
import com.telvera.telvera.persistence.MerchantModule;
import com.telvera.telvera.persistence.PersistenceModule;

import javax.inject.Singleton;

import dagger.Component;
import dagger.Lazy;
import telvera.sdk.ServiceManager;

@Singleton
@Component(modules = {ApplicationModule.class, PersistenceModule.class, NetworkModule.class, NetworkFlavorModule.class})
public interface TelveRaApplicationComponent {

    Context provideApplicationContext();

    // Lazy delays building the ServiceManager, and so its SDK init, until get is first called.
    Lazy<ServiceManager> serviceManager();

    PreferenceHelper preferenceHelper();

    @Endpoint
    String serverEndpoint();

    @VersionEndpoint
    String versionEndpoint();

    // Fills only the members of SplashActivity that this graph knows how to inject.
    void inject(SplashActivity splashActivity);

    void inject(IntentPaymentsProgressActivity intentPaymentProgressActivity);

    // Each call creates a new merchant subgraph; TelveRaApplication keeps one so the merchant
    // graph stays a single shared instance.
    MerchantComponent plus(MerchantModule merchantModule);

    MainActivityComponent plus(MainActivityModule mainActivityModule);
}
