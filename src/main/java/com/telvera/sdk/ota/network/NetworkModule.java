/*
 * Supplies the OTA network stack for dependency injection: it picks the network settings, builds
 * an OkHttp client with request logging and optional certificate trust, a Gson converter, and a
 * Retrofit instance that ties them to the settings' base URL. Settings, client and converter all
 * feed provideRetrofit, so a failure while choosing settings stops every later step. Each binding
 * is a singleton and is built once per component.
 */
package com.telvera.sdk.ota.network;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telvera.sdk.network.NetworkComponent;
import com.telvera.sdk.network.NetworkSettings;

import dagger.Provides;

import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;

import javax.inject.Named;
import javax.inject.Singleton;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import telvera.sdk.log.SpLogger;

@dagger.Module
public class NetworkModule {

    /**
     * Held weakly so the module does not keep the Context alive; it is read only when certificates
     * must be opened.
     */
    private final WeakReference<Context> mContextRef;
    private final NetworkSettings mNetworkSettings;

    public NetworkModule(Context context, NetworkSettings networkSettings) {
        mContextRef = new WeakReference<>(context);
        mNetworkSettings = networkSettings;
    }

    @Singleton
    @Provides
    NetworkComponent provideNetworkComponent() {
        return NetworkComponent.getInstance();
    }

    @Singleton
    @Provides
    NetworkSettings networkSettings(NetworkComponent component) {
        // Component-wide defaults take precedence over the settings passed to the constructor. The
        // constructor value is used only when getDefaultSettings() returns null, and if both are
        // null, provision fails below.
        NetworkSettings defaultSettings = component.getDefaultSettings();
        NetworkSettings networkSettings =
                defaultSettings != null ? defaultSettings : mNetworkSettings;

        if(networkSettings == null) {
            throw new IllegalArgumentException("You must specify network settings for OTA!");
        }

        return networkSettings;
    }

    @Singleton
    @Provides
    @Named("logging_interceptor")
    Interceptor provideLoggingInterceptor() {
        // Routes OkHttp's log lines to the SDK logger at debug level.
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                SpLogger.d(message);
            }
        });
        // request and response lines only: the bodies carry the transport key and the keys
        logger.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return logger;
    }

    @Singleton
    @Provides
    OkHttpClient provideOkHttpClient(
            NetworkComponent component,
            NetworkSettings networkSettings,
            @Named("logging_interceptor") Interceptor logger) {
        // Starts from the shared component's builder, so its defaults carry over and only the
        // logger and, optionally, TLS are added.
        OkHttpClient.Builder builder = component.clientDefaultBuilder();
        builder.addInterceptor(logger);

        // With no certificates configured, the builder keeps its default TLS setup. A non-empty
        // list replaces it with a trust manager built from those certificates and the sslPin
        // value.
        if (networkSettings.sslCertificates != null && networkSettings.sslCertificates.length > 0) {
            InputStream certificates = component.openCertificateInputStream(mContextRef.get(), networkSettings.sslCertificates);
            try {
                X509TrustManager tm = component.okHttp3X509TrustManager(certificates, networkSettings.sslPin);
                SSLSocketFactory sf = component.getSSLSocketFactory(tm);
                builder.sslSocketFactory(sf, tm);
            } catch (GeneralSecurityException e) {
                SpLogger.e(e, "Failed to create SSL Trust Manager");
                // Rethrown unchecked, so building the client, and every binding that depends on
                // it, fails instead of continuing with the builder's default trust.
                throw new IllegalStateException("Failed to create SSL Trust Manager", e);
            }
        }

        return builder.build();
    }

    @Singleton
    @Provides
    Gson provideGson() {
        return new GsonBuilder()
                .setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .disableHtmlEscaping()
                .create();
    }

    @Singleton
    @Provides
    Converter.Factory provideConverterFactory(Gson gson) {
        return GsonConverterFactory.create(gson);
    }

    @Singleton
    @Provides
    Retrofit provideRetrofit(
            OkHttpClient okHttpClient,
            NetworkSettings networkSettings,
            Converter.Factory factory) {
        // Every Single the service returns subscribes on the io scheduler, so callers need not add
        // subscribeOn. Endpoint paths resolve against networkSettings.url.
        return new Retrofit
                .Builder()
                .client(okHttpClient)
                .baseUrl(networkSettings.url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(factory)
                .build();
    }

}
