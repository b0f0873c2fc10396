/*
 * Runs OTA key injection end to end through OtaTerminal. Against a KeyInjectionServer built on
 * BASE_KEY, the terminal must end up holding, for key groups 1 to 4, the initial key and KSN the
 * server computes, with no KSN in the log. A server that answers 500 must fail the run with
 * SpOtaDeviceException and release the terminal. With no bonded device left, the run must fail to
 * connect before any other event.
 */
package com.telvera.sdk.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pax.mposapi.BaseSystemManager;
import com.pax.mposapi.PedManager;
import com.telvera.sdk.ota.error.SpOtaDeviceConnectionException;
import com.telvera.sdk.ota.error.SpOtaDeviceException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import keyserver.KeyInjectionServer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import telvera.sdk.devices.SpTerminal;

@RunWith(RobolectricTestRunner.class)
public class OtaInjectionTest {

    /**
     * The server derives every key from these 16 bytes, so server.initialKey can recompute what
     * the terminal should hold.
     */
    private static final byte[] BASE_KEY = {1, 35, 69, 103, -119, -85, -51, -17, -2, -36, -70, -104, 118, 84, 50, 16};

    @Test
    public void terminalEndsUpHoldingTheKeysTheServerDerived() throws Exception {
        KeyInjectionServer server = new KeyInjectionServer(BASE_KEY);
        // start returns the server's URL, which OtaTerminal passes to OtaManager.
        OtaTerminal terminal = new OtaTerminal(server.start());
        try {
            List<SpTerminal> found = terminal.scan();
            assertEquals(1, found.size());
            terminal.inject(found.get(0));
            // The listener events must come in this exact order; the device id in the second event
            // is the address's hex digits.
            assertEquals(Arrays.asList("connected MPOS-1A2B3C", "injecting 001122334455", "completed", "disconnected"),
                    terminal.events);

            PedManager ped = PedManager.getInstance(terminal.context);
            for (int group = 1; group <= 4; group++) {
                // The expected KSN is computed from the device id and the group number, the same
                // inputs the server has.
                String ksn = KeyInjectionServer.initialKsn("001122334455", group);
                assertArrayEquals(server.initialKey(ksn), ped.getTik(group));
                assertEquals(ksn, hex(ped.getKsn(group)));
                // the reply's keys and KSNs stay out of the log
                for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                    // Every log line so far is checked for this group's KSN.
                    assertFalse(item.msg.contains(ksn));
                }
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void serverErrorFailsTheInjection() throws Exception {
        MockWebServer server = new MockWebServer();
        // The single queued reply is a 500, so the first request the injection sends fails.
        server.enqueue(new MockResponse().setResponseCode(500));
        OtaTerminal terminal = new OtaTerminal(server.url("/").toString());
        terminal.inject(terminal.scan().get(0));
        assertTrue(terminal.error instanceof SpOtaDeviceException);
        // takeRequest yields the first request received, which must have gone to this path.
        assertEquals("/v4/pax", server.takeRequest().getPath());
        // the terminal was let go
        assertThrows(IOException.class, () -> BaseSystemManager.getInstance(terminal.context).readSN());
        server.shutdown();
    }

    @Test
    public void terminalOutOfReachFailsToConnect() throws Exception {
        OtaTerminal terminal = new OtaTerminal("http://127.0.0.1:9/");
        SpTerminal found = terminal.scan().get(0);
        // The bonded set is emptied after the scan, so the terminal that was found can no longer
        // be reached.
        shadowOf(terminal.adapter).setBondedDevices(Collections.emptySet());
        terminal.inject(found);
        assertTrue(terminal.error instanceof SpOtaDeviceConnectionException);
        // Only the error event arrives; there is no connected or disconnected event.
        assertEquals(Collections.singletonList("error"), terminal.events);
    }

    /**
     * Uppercase, two digits per byte, the same form as the KSNs that initialKsn returns.
     */
    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }
}
