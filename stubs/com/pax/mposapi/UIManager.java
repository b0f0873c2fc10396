// Stand-in for the PAX mPOS SDK's UIManager (the SDK is not on Maven Central).
package com.pax.mposapi;

import android.content.Context;

import java.io.IOException;

public class UIManager {

    private static UIManager instance;
    private final Context context;

    private UIManager(Context context) {
        this.context = context;
    }

    public static synchronized UIManager getInstance(Context context) {
        if (instance == null) {
            instance = new UIManager(context);
        }
        return instance;
    }

    /**
     * In this stub the mode is ignored and only the connection is checked, unlike the SDK, which
     * sets the terminal's backlight.
     */
    public void scrBacklight(int mode) throws UIException, IOException, ProtoException, CommonException {
        if (!BaseSystemManager.isConnected(context)) {
            throw new IOException("Terminal not connected.");
        }
    }
}
