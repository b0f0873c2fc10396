// Stand-in for the PAX mPOS SDK's keypad (the SDK is not on Maven Central): keys are pressed by
// giving their codes (13 enter, 27 cancel).
package com.pax.mposapi;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class KeyboardManager {

    private static KeyboardManager instance;
    private static final LinkedBlockingQueue<Integer> pressed = new LinkedBlockingQueue<>();

    public static synchronized KeyboardManager getInstance(Context context) {
        if (instance == null) {
            instance = new KeyboardManager();
        }
        return instance;
    }

    public static void press(int key) {
        pressed.add(key);
    }

    /** The next key pressed within the time; the keypad's timeout code (-1) when none is. */
    public int getKey(int timeoutMs) throws KeyboardException, InterruptedException {
        Integer key = pressed.poll(timeoutMs, TimeUnit.MILLISECONDS);
        if (key == null) {
            throw new KeyboardException(-1);
        }
        return key;
    }

    /** Whether the next key pressed is the given one; if so, it is read. */
    public boolean takeKey(int key) {
        synchronized (pressed) {
            if (Integer.valueOf(key).equals(pressed.peek())) {
                pressed.poll();
                return true;
            }
            return false;
        }
    }
}
