package examples;

import com.telvera.sdk.network.NetworkSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.HttpUrl;
import telvera.sdk.ServiceManager;
import telvera.sdk.ServiceManagerConfig;
import telvera.sdk.devices.Bonded;
import telvera.sdk.scanner.TerminalScanningCallback;

/**
 * Example: a host app sets the SDK up with its server's address (a setting: the system property
 * telvera.url, a loopback address by default) and scans for the card readers bonded to the phone
 * (Robolectric's Bluetooth holds a reader, a PAX terminal and a headset).
 * Run it with: mvn -B test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() {
        String url = System.getProperty("telvera.url", "http://127.0.0.1:8080/");
        ServiceManager.init(new ServiceManagerConfig.Builder(RuntimeEnvironment.getApplication())
                .networkSettings(new NetworkSettings.Builder().url(HttpUrl.parse(url)).build()).build());
        Bonded.devices("WPC1A2B", "MPOS-3C4D", "Headset");

        List<Object> found = Bonded.list();
        ServiceManager manager = ServiceManager.get(RuntimeEnvironment.getApplication());
        manager.scanTerminal(Bonded.collector(TerminalScanningCallback.class, found));
        Bonded.idle();
        manager.stopScan();
        System.out.println("server: " + url);
        System.out.println("card readers found: " + found);
    }
}
