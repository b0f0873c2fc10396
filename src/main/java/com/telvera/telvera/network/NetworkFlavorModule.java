/*
 * Dagger module supplying the @Endpoint string from the prod_app_url string resource, scoped as a
 * singleton.
 */
package com.telvera.telvera.network;

import android.content.res.Resources;

import com.telvera.telvera.R;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class NetworkFlavorModule {

    @Provides
    @Singleton
    @Endpoint
    String provideEndpoint(Resources resources) {
        return resources.getString(R.string.prod_app_url);
    }
}
