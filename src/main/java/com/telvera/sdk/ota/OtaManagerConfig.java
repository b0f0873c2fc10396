/*
 * Immutable settings for OtaManager.init, created through Builder: the context used for logging
 * and for the dependency graph, the log level, and optional network settings.
 */
package com.telvera.sdk.ota;

import android.content.Context;
import android.support.annotation.Nullable;

import com.telvera.sdk.network.NetworkSettings;

import telvera.sdk.log.SpLogLevel;

public class OtaManagerConfig {

    public final Context context;
    public final SpLogLevel logLevel;
    @Nullable
    public final NetworkSettings networkSettings;

    public static class Builder {
        private SpLogLevel mLogLevel = SpLogLevel.DEBUG;
        private final Context mContext;
        private NetworkSettings mNetworkSettings;

        /**
         * The context is the only value without a default, so it is taken here rather than through
         * a setter.
         */
        public Builder(Context context) {
            mContext = context;
        }

        public Builder setLogLevel(SpLogLevel logLevel) {
            mLogLevel = logLevel;
            return this;
        }

        public Builder setNetworkSettings(NetworkSettings networkSettings) {
            mNetworkSettings = networkSettings;
            return this;
        }

        public OtaManagerConfig build() {
            return new OtaManagerConfig(mContext, mLogLevel, mNetworkSettings);
        }
    }

    private OtaManagerConfig(Context context, SpLogLevel logLevel, @Nullable NetworkSettings networkSettings) {
        this.context = context;
        this.logLevel = logLevel;
        this.networkSettings = networkSettings;
    }
}
