package telvera.sdk.devices;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Test and example helper: Bluetooth devices bonded to the phone by name, and a scan callback that
 * collects what a scan finds.
 */
public final class Bonded {

    public static void devices(String... names) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Set<BluetoothDevice> bonded = new HashSet<>();
        for (int i = 0; i < names.length; i++) {
            BluetoothDevice device = adapter.getRemoteDevice(String.format("00:11:22:33:44:%02X", i));
            shadowOf(device).setName(names[i]);
            bonded.add(device);
        }
        shadowOf(adapter).setBondedDevices(bonded);
    }

    /** A scan callback of the given type that keeps the last device list. */
    @SuppressWarnings("unchecked")
    public static <C> C collector(Class<C> type, List<Object> found) {
        return (C) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("onDeviceListRefresh")) {
                found.clear();
                found.addAll((Collection<?>) args[0]);
            }
            return null;
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on by the given time. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Runs the main looper, with real time passing for the background threads, until done. */
    public static boolean idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        int rounds = 1000; // about 20 ms of real time each
        while (!done.getAsBoolean() && rounds-- > 0) {
            idleFor(50);
            new java.util.concurrent.CountDownLatch(1).await(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return done.getAsBoolean();
    }

    public static List<Object> list() {
        return new ArrayList<>();
    }
}
