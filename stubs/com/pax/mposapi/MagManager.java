// Stand-in for the PAX mPOS SDK's magnetic stripe reader (the SDK is not on Maven Central): a
// card is swiped by giving its track 2 ("PAN=YYMMSSS...").
package com.pax.mposapi;

import android.content.Context;

import java.io.IOException;

public class MagManager {

    private static MagManager instance;
    private static String track2;

    public static synchronized MagManager getInstance(Context context) {
        if (instance == null) {
            instance = new MagManager();
        }
        return instance;
    }

    /** The card swiped next; null takes it away. */
    public static void swipe(String track2Data) {
        track2 = track2Data;
    }

    public boolean swiped() {
        return track2 != null;
    }

    /** The swiped card's track 2; a track without its separator reads as a bad swipe. */
    public String read() throws MagException, IOException {
        String track = track2;
        track2 = null;
        if (track == null || !track.contains("=")) {
            throw new MagException(0x2C);
        }
        return track;
    }
}
