/*
 * Dagger module that builds the singleton @VersionEndpoint by formatting the version_endpoint
 * string resource with the @Endpoint string as its argument.
 */
package com.telvera.telvera.network;

import android.content.res.Resources;

import com.telvera.telvera.R;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class NetworkModule {

    @Provides
    @Singleton
    @VersionEndpoint
    String provideVersionEndpoint(@Endpoint String endpoint, Resources res) {
        return res.getString(R.string.version_endpoint, endpoint);
    }

}
