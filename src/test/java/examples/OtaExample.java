package examples;

import com.telvera.sdk.ota.OtaTerminal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import keyserver.KeyInjectionServer;
import telvera.sdk.devices.SpTerminal;

/**
 * Example: a host app injects DUKPT keys into a PAX terminal bonded over Bluetooth, from the
 * stand-in key server on loopback. Run it with: mvn -B test -Dtest=OtaExample
 */
@RunWith(RobolectricTestRunner.class)
public class OtaExample {

    @Test
    public void run() throws Exception {
        KeyInjectionServer server = new KeyInjectionServer(new byte[16]);
        String url = server.start();
        System.out.println("key server at " + url);
        try {
            OtaTerminal terminal = new OtaTerminal(url);
            List<SpTerminal> found = terminal.scan();
            System.out.println("terminals found: " + found);
            terminal.inject(found.get(0));
            System.out.println("listener events: " + terminal.events
                    + (terminal.error != null ? " " + terminal.error.getMessage() : ""));
        } finally {
            server.stop();
        }
    }
}
