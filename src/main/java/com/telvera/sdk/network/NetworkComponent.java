/*
 * Shared network set-up for the SDKs: a single lazily created instance hands out client builders
 * with fixed timeouts and builds the pieces for certificate pinning. The pinning path runs in
 * order: openCertificateInputStream joins the raw certificate resources into one stream,
 * okHttp3X509TrustManager reads every certificate from it into a trust manager that also checks a
 * public-key pin, and getSSLSocketFactory wraps that manager in a TLS socket factory. A caller
 * sets both the factory and the same trust manager on a builder from clientDefaultBuilder.
 */
package com.telvera.sdk.network;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * The network pieces both SDKs share: the default settings, a fresh client builder and the
 * trust set-up for SSL pinning.
 */
public class NetworkComponent {

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static NetworkComponent instance;

    /**
     * Synchronized so that two threads making the first call at the same time cannot each build an
     * instance.
     */
    public static synchronized NetworkComponent getInstance() {
        if (instance == null) {
            instance = new NetworkComponent();
        }
        return instance;
    }

    /**
     * No built-in endpoint: the host hands its settings in through its config. Null here.
     */
    public NetworkSettings getDefaultSettings() {
        return null;
    }

    public OkHttpClient.Builder clientDefaultBuilder() {
        // Each call returns a new builder, so one caller's interceptors or SSL settings never
        // reach another's client; connect, read and write timeouts are each 30 seconds.
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
    }

    /**
     * Opens the raw certificate resources one after another, or null when there are none.
     */
    public InputStream openCertificateInputStream(Context context, int[] certificates) {
        // A missing context, a null array and an empty array all give null rather than an empty
        // stream, so callers must check for null before building a trust manager.
        if (context == null || certificates == null || certificates.length == 0) {
            return null;
        }
        InputStream stream = null;
        for (int id : certificates) {
            InputStream next = context.getResources().openRawResource(id);
            // The streams are chained in array order: for ids {a, b, c} the result is
            // Sequence(Sequence(a, b), c), which reads a fully, then b, then c.
            stream = stream == null ? next : new SequenceInputStream(stream, next);
        }
        return stream;
    }

    /**
     * A trust manager that trusts the given certificates only, and a chain only if one of its
     * public keys has the pin (base64 of its SHA-256, with or without a "sha256/" prefix).
     */
    public X509TrustManager okHttp3X509TrustManager(InputStream certificates, final String pin)
            throws GeneralSecurityException {
        // generateCertificates reads every certificate in the concatenated stream, so each
        // resource gives at least one entry and a resource holding several gives several.
        Collection<? extends Certificate> list =
                CertificateFactory.getInstance("X.509").generateCertificates(certificates);
        if (list.isEmpty()) {
            throw new CertificateException("No certificates given.");
        }
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        try {
            // Loading with null arguments creates an empty key store; a key store has to be loaded
            // before setCertificateEntry will accept entries.
            keyStore.load(null, null);
        } catch (IOException e) {
            throw new GeneralSecurityException(e);
        }
        int index = 0;
        for (Certificate certificate : list) {
            // Aliases run certificate0, certificate1 and so on, so no entry overwrites another.
            keyStore.setCertificateEntry("certificate" + index++, certificate);
        }
        TrustManagerFactory factory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        // The cast relies on the first manager from the factory being an X509TrustManager; it
        // judges chains against the given certificates only.
        final X509TrustManager trusted = (X509TrustManager) factory.getTrustManagers()[0];
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                trusted.checkClientTrusted(chain, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                // Normal chain validation runs first and throws on failure before the pin is
                // looked at, so the pin can only narrow what is trusted, never widen it.
                trusted.checkServerTrusted(chain, authType);
                // With no pin, passing the chain check alone is enough.
                if (pin == null || pin.isEmpty()) {
                    return;
                }
                // "sha256/" is seven characters long, so substring(7) leaves only the base64 hash
                // to compare.
                String wanted = pin.startsWith("sha256/") ? pin.substring(7) : pin;
                List<String> seen = new ArrayList<>();
                for (X509Certificate certificate : chain) {
                    // Only the encoded public key is hashed, not the whole certificate, so a
                    // certificate reissued with the same key still matches; a match on any
                    // certificate in the chain, leaf or issuer, is accepted.
                    String hash = sha256Base64(certificate.getPublicKey().getEncoded());
                    if (hash.equals(wanted)) {
                        return;
                    }
                    seen.add(hash);
                }
                // The message lists every hash computed, in chain order, so a wrong pin can be
                // compared with the keys the server actually sent.
                throw new CertificateException("Certificate pin does not match: " + seen);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return trusted.getAcceptedIssuers();
            }
        };
    }

    public SSLSocketFactory getSSLSocketFactory(X509TrustManager trustManager)
            throws GeneralSecurityException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Only the pinning trust manager is installed; null key managers mean no client
        // certificate is offered, and a null random source leaves the platform default in place.
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        return sslContext.getSocketFactory();
    }

    private static String sha256Base64(byte[] data) throws CertificateException {
        try {
            // A SHA-256 digest is 32 bytes, which standard Base64 turns into 44 characters ending
            // in one '=', the same form the pin is written in.
            return java.util.Base64.getEncoder()
                    .encodeToString(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (GeneralSecurityException e) {
            // Wrapping the failure as a CertificateException lets it pass through
            // checkServerTrusted, which may throw only that type.
            throw new CertificateException(e);
        }
    }
}
