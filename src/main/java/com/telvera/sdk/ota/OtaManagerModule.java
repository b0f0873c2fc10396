/*
 * Supplies the context given to its constructor and a ResourceHelper built from that context, each
 * singleton-scoped so the component keeps one instance of each.
 */
package com.telvera.sdk.ota;

import android.content.Context;

import com.telvera.sdk.ota.utils.ResourceHelper;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class OtaManagerModule {
    private final Context mApplicationContext;

    OtaManagerModule(Context applicationContext){
        mApplicationContext = applicationContext;
    }

    @Provides @Singleton
    Context provideApplicationContext() {
        // Returns the stored context unchanged; OtaGraph passes config.context, so this is exactly
        // what the caller supplied.
        return mApplicationContext;
    }

    @Provides @Singleton
    ResourceHelper provideResourceHelper(Context context) {
        return new ResourceHelper(context);
    }
}
