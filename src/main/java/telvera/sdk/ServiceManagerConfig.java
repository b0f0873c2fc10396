/*
 * Immutable settings for ServiceManager.init, assembled through the nested Builder. The context is
 * required when the builder is created, while network settings and log level are optional and
 * default to null and VERBOSE.
 */
package telvera.sdk;

import android.content.Context;

import com.telvera.sdk.network.NetworkSettings;

import telvera.sdk.log.SpLogLevel;

public class ServiceManagerConfig {

    public static class Builder {

        private SpLogLevel mLogLevel = SpLogLevel.VERBOSE;

        final Context mContext;

        NetworkSettings mNetworkSettings;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder networkSettings(NetworkSettings networkSettings) {
            mNetworkSettings = networkSettings;
            return this;
        }

        public Builder logLevel(SpLogLevel logLevel) {
            mLogLevel = logLevel;
            return this;
        }

        public ServiceManagerConfig build() {
            return new ServiceManagerConfig(this);
        }

    }
    public final Context context;
    public final NetworkSettings networkSettings;

    public final SpLogLevel logLevel;

    /**
     * Copies the builder's fields once, so changing the builder afterwards does not affect a
     * config that is already built.
     */
    private ServiceManagerConfig(Builder builder) {
        context = builder.mContext;
        networkSettings = builder.mNetworkSettings;
        logLevel = builder.mLogLevel;
    }

}
