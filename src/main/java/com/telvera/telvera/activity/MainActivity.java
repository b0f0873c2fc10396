/*
 * Main screen for a logged-in merchant. On creation it builds its own activity graph and then asks
 * the application for the flavour graph; with no logged-in merchant it logs out at once, otherwise
 * it places the flavour's home fragment in the container once. The logout dialog asks the SDK to
 * log out and treats an expired session the same as a successful logout.
 */
package com.telvera.telvera.activity;

import android.content.Intent;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telvera.sdk.core.error.SpException;
import com.telvera.telvera.R;
import com.telvera.telvera.TelveRaApplication;
import com.telvera.telvera.activity.base.BaseActivity;
import com.telvera.telvera.flavour.FlavourComponent;
import com.telvera.telvera.helpers.UIHelper;

import telvera.sdk.error.SpSessionException;
import telvera.sdk.models.operator.LogoutCallback;

/**
 * The logged-in app: its screens stack in one container, starting with the flavour's home menu.
 */
public class MainActivity extends BaseActivity {

    /** The menu entry of the home screen. */
    private static final int HOME_MENU_ID = 221;

    /**
     * Assigned in onCreate; getComponent returns null before then.
     */
    private MainActivityComponent component;

    public static MainActivityComponent getComponent(MainActivity activity) {
        return activity.component;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Built before the flavour check, so getComponent returns a graph even when the activity
        // goes on to log out.
        component = TelveRaApplication.component(this).plus(new MainActivityModule(this));
        FlavourComponent flavour = TelveRaApplication.flavourComponent(this);
        // A null flavour graph means no merchant is cached, so there is no home menu to show.
        if (flavour == null) {
            logoutUser();
            return;
        }
        // Added only on first creation, because after recreation the fragment manager restores the
        // container itself and a second replace would throw away the restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, flavour.provideMenuHandler().fragmentForMenuWithId(HOME_MENU_ID))
                    .commit();
        }
    }

    public void showLogoutDialog() {
        UIHelper.showMessageDialogWithCallback(this, getString(R.string.logout_prompt), getString(R.string.logout_yes),
                getString(R.string.logout_no), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Only the Yes button logs out; dismissing the dialog or pressing No
                        // leaves the session as it is.
                        TelveRaApplication.component(MainActivity.this).serviceManager().get().logout(new LogoutCallback() {
                            @Override
                            public void onSuccess(Boolean loggedOut) {
                                // The local logout runs whatever Boolean the SDK reports.
                                logoutUser();
                            }

                            @Override
                            public void onError(SpException exception) {
                                // An expired session is treated as already logged out, so the app
                                // still logs out locally; any other error keeps the user logged in
                                // and shows its message.
                                if (exception instanceof SpSessionException) {
                                    UIHelper.showToast(MainActivity.this, getString(R.string.session_expired));
                                    logoutUser();
                                } else {
                                    UIHelper.showErrorDialog(MainActivity.this, getString(R.string.app_name), exception.getMessage());
                                }
                            }
                        });
                    }
                });
    }
}
