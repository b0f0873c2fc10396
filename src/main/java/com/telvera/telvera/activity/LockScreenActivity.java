/*
 * Shows a PIN prompt that unlocks the app for the operator whose codes and names are kept in
 * secured shared preferences. onCreate binds the views, loads the stored values and builds a
 * non-cancelable progress dialog. The login button, or Enter or Done on the PIN field, runs
 * verifyMerchant, which compares the typed PIN with the saved one. A match records the unlock time
 * and, two seconds later, closes the screen and clears the lock flags. The change-user button, or
 * a missing saved PIN, leads to a logout prompt that goes through the lazily obtained
 * ServiceManager and restarts at SplashActivity.
 */
package com.telvera.telvera.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telvera.sdk.core.error.SpException;
import com.telvera.telvera.R;
import com.telvera.telvera.TelveRaApplication;
import com.telvera.telvera.activity.base.BaseActivity;
import com.telvera.telvera.helpers.UIHelper;
import com.telvera.telvera.util.constants.PreferenceConstants;

import dagger.Lazy;

import telvera.sdk.ServiceManager;
import telvera.sdk.error.SpSessionException;
import telvera.sdk.models.operator.LogoutCallback;

import timber.log.Timber;

public class LockScreenActivity extends AppCompatActivity implements View.OnClickListener {


    @Bind(R.id.login_btn)
    Button loginBtn;

    @Bind(R.id.forget_id_btn)
    Button forgotBtn;

    @Bind(R.id.merchant_id_tv)
    EditText merchantIdEt;

    @Bind(R.id.operator_code_tv)
    EditText operatorCodeEt;

    @Bind(R.id.login_pin_tv)
    EditText loginPinEt;

    @Bind(R.id.welcomeLl)
    LinearLayout welcomeLl;

    @Bind(R.id.editTextll)
    LinearLayout editTextLl;

    /**
     * Taken from the application's Dagger component; the ServiceManager is only produced on the
     * first get(), which happens when a logout is confirmed.
     */
    public Lazy<ServiceManager> serviceManager;

    @Bind(R.id.merchantNameTV)
    TextView merchantNameTv;

    @Bind(R.id.operatorNameTv)
    TextView operatorNameTv;

    SharedPreferences prefs;
    /**
     * Created once in initializeComponents and reused for every write; each write here is followed
     * by commit, which saves synchronously.
     */
    SharedPreferences.Editor prefsEditor;
    Context mContext;
    /**
     * Shown by disableButtons and dismissed by enableButtons or by the delayed unlock task.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen);

        serviceManager = TelveRaApplication.component(this).serviceManager();

        initializeComponents();
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.app_name));
        progressDialog.setMessage(getString(R.string.loggin_in));
        // Not cancelable, so the user cannot close it during the two-second unlock delay.
        progressDialog.setCancelable(false);

    }

    public void initializeComponents() {

        // Must come first, because every later line of this method uses a bound view.
        ButterKnife.bind(this);
        mContext = this;
        prefs = TelveRaApplication.get().getSecuredSharedPreferences();
        prefsEditor = prefs.edit();
        String operatorName = prefs.getString(PreferenceConstants.KEY_OPERATOR_NAME, "");
        String merchantName = prefs.getString(PreferenceConstants.KEY_MERCHANT_NAME, "");

        // The welcome view replaces the code inputs only when a merchant name is stored, while the
        // code fields below are filled either way.
        if (!TextUtils.isEmpty(merchantName)) {
            showWelcome();
            operatorNameTv.setText(operatorName);
            merchantNameTv.setText(merchantName);
        }
        merchantIdEt.setText(prefs.getString(PreferenceConstants.KEY_MERCHANT_CODE, ""));
        operatorCodeEt.setText(prefs.getString(PreferenceConstants.KEY_OPERATOR_CODE, ""));
        loginBtn.setOnClickListener(this);
        forgotBtn.setOnClickListener(this);

        loginPinEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on an Enter key event or the IME Done action; returning false leaves the
                // event to the default handling.
                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    verifyMerchant();
                }

                return false;

            }
        });

    }


    /**
     * Hides the input rows and relabels the forgot button, which still opens the logout prompt.
     */
    private void showWelcome() {
        welcomeLl.setVisibility(LinearLayout.VISIBLE);
        editTextLl.setVisibility(LinearLayout.GONE);
        forgotBtn.setText("Change user");
    }

    /**
     * Swallowing back means the lock can only be left by unlocking or logging out.
     */
    @Override
    public void onBackPressed() {
        //do nothing if user clicks onBackPressed()
    }


    /**
     * button click events
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.login_btn:
                verifyMerchant();
                break;
            case R.id.forget_id_btn:
                showLogoutDialog();
                break;
        }
    }


    /**
     * Asks for confirmation first. Nothing is sent when the user declines. On confirmation a
     * progress dialog covers the asynchronous logout call.
     */
    public void showLogoutDialog() {
        if (this != null) {
            final ProgressDialog mProgressDialog = new ProgressDialog(LockScreenActivity.this);
            mProgressDialog.setMessage("Logging out, please wait..");
            UIHelper.showMessageDialogWithCallback(LockScreenActivity.this, getResources().getString(R.string.logout_prompt), getResources().getString(R.string.logout_yes), getResources().getString(R.string.logout_no), new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog materialDialog) {
                    super.onPositive(materialDialog);
                    if (LockScreenActivity.this != null) {
                        Timber.i("User logs out of the app");
                        mProgressDialog.show();
                        serviceManager.get().logout(new LogoutCallback() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                if (LockScreenActivity.this != null) {
                                    mProgressDialog.dismiss();
                                    ((TelveRaApplication) getApplication()).releaseMerchant();
                                    finish();
                                    Intent intent = new Intent(LockScreenActivity.this, SplashActivity.class);
                                    intent.putExtra("showWelcome", false);
                                    // Together these flags drop every existing activity of the
                                    // task, so the splash screen becomes the only one.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    // Only a flag that was already set is reset to false; a null
                                    // flag stays null.
                                    if (BaseActivity.pinLocked != null) {
                                        BaseActivity.pinLocked = false;
                                    }
                                    // Persists the unlocked state so the stored lock does not
                                    // survive the logout.
                                    prefsEditor.putBoolean("isLocked", false);
                                    prefsEditor.commit();
                                }
                            }

                            @Override
                            public void onError(SpException exception) {
                                if (LockScreenActivity.this != null) {
                                    // On session expiry the splash screen is started without
                                    // extras or flags, and the stored isLocked value is left as it
                                    // was.
                                    if (exception instanceof SpSessionException) {
                                        if (LockScreenActivity.this != null) {
                                            mProgressDialog.dismiss();
                                            UIHelper.showToast(LockScreenActivity.this, getString(R.string.session_expired));
                                            finish();
                                            startActivity(new Intent(LockScreenActivity.this, SplashActivity.class));
                                        }
                                    } else{
                                        mProgressDialog.dismiss();
                                        // Any other failure keeps the user on the lock screen and
                                        // shows the exception's message.
                                        UIHelper.showErrorDialog(mContext,
                                            getResources().getString(R.string.app_name), exception.getMessage());
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onNegative(MaterialDialog materialDialog) {
                    super.onNegative(materialDialog);
                }

            });
        }
    }


    /**
     * Validate the fields and unlock if the entered PIN matches the saved one.
     */
    private void verifyMerchant() {

        // Merchant and operator codes are read from preferences, not from the edit texts, so
        // validation checks what is stored. Only the PIN comes from the screen, trimmed: " 1234 "
        // becomes "1234".
        String merchantId = prefs.getString(PreferenceConstants.KEY_MERCHANT_CODE, "");
        String operatorCode = prefs.getString(PreferenceConstants.KEY_OPERATOR_CODE, "");
        String pin = loginPinEt.getText().toString().trim();

        if (isValidateFields(merchantId, operatorCode, pin)) {

            String savedPin = prefs.getString(PreferenceConstants.KEY_PIN, "");
            // With no saved PIN there is nothing to compare against, so the user is sent to the
            // logout prompt instead.
            if (!TextUtils.isEmpty(savedPin)) {

                if (savedPin.equals(pin)) {

                    disableButtons();
                    Handler handler = new Handler();
                    // The Handler is created on the UI thread, so after 2000 ms the runnable runs
                    // there. It hides the dialog, finishes the activity and clears the in-memory
                    // and stored lock flags.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            finish();
                            if (BaseActivity.pinLocked != null) {
                                BaseActivity.pinLocked = false;
                            }
                            prefsEditor.putBoolean("isLocked", false);
                            prefsEditor.commit();
                        }
                    }, 2000);

                    // Stored at once, before the delayed task runs, as milliseconds since the
                    // epoch.
                    prefsEditor.putLong(PreferenceConstants.KEY_LAST_UNLOCK, System.currentTimeMillis());
                    prefsEditor.commit();

                } else {
                    // Only dismisses the progress dialog; the wrong PIN stays in the field.
                    enableButtons();
                    UIHelper.showMessageDialog(LockScreenActivity.this, "PIN incorrect, please enter correct PIN to unlock or change user");
                }
            } else {
                showLogoutDialog();
            }

        }
    }

    /**
     * Only shows the shared progress dialog; the buttons themselves are not changed.
     */
    private void disableButtons() {
        progressDialog.show();
    }

    private void enableButtons() {
        progressDialog.dismiss();
    }

    /**
     * Checks merchant, operator and PIN in that order and stops at the first empty one, setting
     * its error text and focus. It returns true only when all three are non-empty. Example:
     * merchant "M1", operator "" and PIN "1234" flag the operator field and return false.
     */
    private boolean isValidateFields(String merchantId, String operatorCode, String pin) {
        boolean isValid = false;

        if (merchantId.length() <= 0) {
            merchantIdEt.setError(getResources().getString(R.string.enter_merchant_id));
            merchantIdEt.requestFocus();
        } else if (operatorCode.length() <= 0) {
            operatorCodeEt.setError(getResources().getString(R.string.enter_operator_code));
            operatorCodeEt.requestFocus();
        } else if (pin.length() <= 0) {
            loginPinEt.setError(getResources().getString(R.string.enter_login_pin));
            loginPinEt.requestFocus();
        } else {
            isValid = true;
        }
        return isValid;
    }

}
