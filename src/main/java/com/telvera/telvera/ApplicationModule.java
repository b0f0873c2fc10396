/*
 * Application-level bindings: the Application itself, serving as both Context and Application, its
 * Resources, and a ServiceManager set up once against the injected endpoint.
 */
package com.telvera.telvera;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.telvera.sdk.network.NetworkSettings;
import com.telvera.telvera.network.Endpoint;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.HttpUrl;
import telvera.sdk.ServiceManager;
import telvera.sdk.ServiceManagerConfig;

@Module
public class ApplicationModule {

    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Context provideApplicationContext() {
        // Returns the same object as provideApplication, so Context and Application injections
        // refer to one instance.
        return application;
    }

    @Provides
    @Singleton
    Application provideApplication() {
        return application;
    }

    @Provides
    @Singleton
    Resources provideResources(Application application) {
        return application.getResources();
    }

    /** The SDK, pointed at the app's server endpoint (the prod_app_url setting). */
    @Provides
    @Singleton
    ServiceManager provideServiceManager(Application application, @Endpoint String endpoint) {
        // Singleton scope means init runs once per component; HttpUrl.parse gives null for a
        // malformed endpoint, and that null reaches the settings builder.
        ServiceManager.init(new ServiceManagerConfig.Builder(application)
                .networkSettings(new NetworkSettings.Builder().url(HttpUrl.parse(endpoint)).build())
                .build());
        return ServiceManager.get(application);
    }
}
