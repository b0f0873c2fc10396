package com.telvera.telvera.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AppCompatActivity;

import com.telvera.telvera.TelveRaApplication;
import com.telvera.telvera.activity.LockScreenActivity;
import com.telvera.telvera.activity.SplashActivity;
import com.telvera.telvera.helpers.LockTimer;
import com.telvera.telvera.persistence.MerchantComponent;

/**
 * The logged-in screens: after a while without use they lock behind the PIN (LockTimer's
 * "SHOWPIN" broadcast opens the lock screen).
 */
public class BaseActivity extends AppCompatActivity {

    /** How long the app may sit unused before it locks. */
    public static final long LOCK_AFTER_MILLIS = 5 * 60 * 1000L;

    /** Whether the lock screen is showing; null before the first lock. */
    public static Boolean pinLocked;

    private LockTimer lockTimer;

    private final BroadcastReceiver lockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (pinLocked == null || !pinLocked) {
                pinLocked = true;
                startActivity(new Intent(BaseActivity.this, LockScreenActivity.class));
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(lockReceiver, new IntentFilter("SHOWPIN"));
        lockTimer = new LockTimer(LOCK_AFTER_MILLIS, getApplicationContext());
        lockTimer.setDaemon(true);
        lockTimer.start();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(lockReceiver);
        lockTimer.interrupt();
        lockTimer = null;
        super.onPause();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (lockTimer != null) {
            lockTimer.touch();
        }
    }

    protected MerchantComponent getMerchantComponent() {
        return TelveRaApplication.merchantComponent(this);
    }

    /** Back to the login screen, forgetting the merchant. */
    public void logoutUser() {
        ((TelveRaApplication) getApplication()).releaseMerchant();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("showWelcome", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public boolean isActivityDestroyed() {
        return isFinishing() || isDestroyed();
    }
}
