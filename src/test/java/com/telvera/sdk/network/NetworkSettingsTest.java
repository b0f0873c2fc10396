/*
 * Checks NetworkSettings.Builder.build. It throws IllegalArgumentException with no URL, and also
 * when certificates are set without a pin. With a URL, certificates and a pin it keeps the URL and
 * the pin it was given.
 */
package com.telvera.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import okhttp3.HttpUrl;

public class NetworkSettingsTest {

    private final HttpUrl url = HttpUrl.parse("http://127.0.0.1:8080/");

    @Test
    public void buildRejectsMissingUrlAndCertificatesWithoutPin() {
        assertThrows(IllegalArgumentException.class, () -> new NetworkSettings.Builder().build());
        // Setting certificates alone is not enough; the build fails until a pin is also given.
        assertThrows(IllegalArgumentException.class,
                () -> new NetworkSettings.Builder().url(url).sslCertificates(1).build());
        // With the pin added the same builder chain succeeds, and both values are read back from
        // the public fields.
        NetworkSettings settings = new NetworkSettings.Builder().url(url).sslCertificates(1).sslPin("pin").build();
        assertEquals(url, settings.url);
        assertEquals("pin", settings.sslPin);
    }
}
