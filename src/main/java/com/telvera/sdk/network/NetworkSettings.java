package com.telvera.sdk.network;

import okhttp3.HttpUrl;

/**
 * Representation of the network settings
 */
public class NetworkSettings {
    /**
     * Base URL for the API gateway. build() never lets it be null.
     */
    public final HttpUrl url;
    /**
     * Resource ids of the pinning certificates. May be null or empty, and then no pin is required.
     */
    public final int[] sslCertificates;
    public final String sslPin;

    NetworkSettings(HttpUrl url, int[] sslCertificates, String sslPin) {
        this.url = url;
        this.sslCertificates = sslCertificates;
        this.sslPin = sslPin;
    }

    /**
     * A builder for {@link NetworkSettings}.
     */
    public static class Builder {

        private HttpUrl mUrl;
        private int[] mSslCertificates;
        private String mSslPin;

        /**
         * Sets the Api gateway URL.
         */
        public Builder url(HttpUrl url) {
            mUrl = url;
            return this;
        }

        /**
         * Sets the ssl certificate resources to be used for ssl pinning.
         */
        public Builder sslCertificates(int... sslCertificates) {
            mSslCertificates = sslCertificates;
            return this;
        }

        /**
         * Sets the ssl pin to be used for ssl pinning.
         */
        public Builder sslPin(String sslPin) {
            mSslPin = sslPin;
            return this;
        }

        /**
         * Validates and builds the {@link NetworkSettings} object
         *
         * @return network settings
         * @throws IllegalArgumentException if the input is invalid
         */
        public NetworkSettings build() {
            if (mUrl == null) {
                throw new IllegalArgumentException("Url cannot be null.");
            }

            // A non-empty certificate array needs a non-empty pin. A null or empty array passes
            // with or without a pin, and a pin alone is accepted.
            if (mSslCertificates != null && mSslCertificates.length > 0
                    && (mSslPin == null || mSslPin.length() == 0)) {
                throw new IllegalArgumentException("SSL Pin must be set for SSL Pinning.");
            }

            return new NetworkSettings(mUrl, mSslCertificates, mSslPin);
        }
    }
}
