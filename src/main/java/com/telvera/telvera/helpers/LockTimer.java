package com.telvera.telvera.helpers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Lock timer thread. Used for automatic login lock mechanism.
 *
 */
public class LockTimer extends Thread {

    private static final String TAG = LockTimer.class.getName();

    private volatile long lastUsed;
    private long period;
    private boolean stop;
    Context mContext;
    TinyDB mTinyDB;
    /**
     * Will broadcast a "SHOWPIN" intent once the period has elapsed since the last touch.
     *
     * @param period period in milliseconds
     */
    public LockTimer(long period, Context context) {
        this.period = period;
        this.stop = false;
        this.mContext = context;
        mTinyDB =new TinyDB(mContext);
    }

    @Override
    public void run() {
        // Starts the idle clock now; with lastUsed still zero the first check would broadcast at
        // once.
        touch();
        do {
            // Sampled before the sleep, so each check acts on an interval up to 500 ms old.
            long lastUsageInterval = System.currentTimeMillis() - lastUsed;

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Log.d(TAG, "LockTimer interrupted!");
                // an interrupt ends the timer
                stop = true;
            }

            // Repeats about every 500 ms while idle, until touch() resets lastUsed or an interrupt
            // stops the timer.
            if (lastUsageInterval > period) {
                mContext.sendBroadcast(new Intent("SHOWPIN"));
            }

        } while (!stop);
    }

    /**
     * Touch - to reset the time since last usage
     */
    public synchronized void touch() {
        lastUsed = System.currentTimeMillis();
    }


}
