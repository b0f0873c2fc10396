/*
 * Login screen. With a cached merchant it goes straight to the main screen; otherwise it checks
 * that the three fields are filled, then asks the SDK for its version and only after that verifies
 * the merchant. On success it saves the credentials and names to the secured preferences and opens
 * the main screen; any failure re-enables the button and shows the error.
 */
package com.telvera.telvera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.telvera.sdk.core.error.SpException;
import com.telvera.telvera.R;
import com.telvera.telvera.TelveRaApplication;
import com.telvera.telvera.helpers.UIHelper;
import com.telvera.telvera.util.constants.PreferenceConstants;

import dagger.Lazy;
import telvera.sdk.ServiceManager;
import telvera.sdk.models.merchant.VerifiedMerchantInfo;
import telvera.sdk.models.merchant.VerifyMerchantCallback;
import telvera.sdk.models.version.GetVersionCallback;
import telvera.sdk.models.version.Version;

/**
 * The launcher: the operator logs in with the merchant id, operator code and PIN. The SDK checks
 * its version with the server first, then logs the operator in.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Read only after the inject call in onCreate; get creates the ServiceManager on first use.
     */
    Lazy<ServiceManager> serviceManager;

    private EditText merchantIdEt;
    private EditText operatorCodeEt;
    private EditText pinEt;
    private Button loginBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TelveRaApplication.component(this).inject(this);
        // An intent can set showWelcome to false to force the login form even when a merchant is
        // cached.
        if (getIntent().getBooleanExtra("showWelcome", true) && serviceManager.get().getCachedMerchant() != null) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_splash);
        merchantIdEt = findViewById(R.id.merchant_id_et);
        operatorCodeEt = findViewById(R.id.operator_code_et);
        pinEt = findViewById(R.id.pin_et);
        loginBtn = findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(v -> login());
    }

    private void login() {
        // All three inputs are trimmed, so input made only of spaces counts as empty.
        final String merchantId = merchantIdEt.getText().toString().trim();
        final String operatorCode = operatorCodeEt.getText().toString().trim();
        final String pin = pinEt.getText().toString().trim();
        // Fields are checked in order and only the first empty one gets an error, so the user
        // fixes them one at a time.
        if (TextUtils.isEmpty(merchantId)) {
            merchantIdEt.setError(getString(R.string.enter_merchant_id));
            return;
        } else if (TextUtils.isEmpty(operatorCode)) {
            operatorCodeEt.setError(getString(R.string.enter_operator_code));
            return;
        } else if (TextUtils.isEmpty(pin)) {
            pinEt.setError(getString(R.string.enter_login_pin));
            return;
        }
        // Disabled so repeated taps cannot start parallel logins; only failed turns it back on,
        // since success leaves the screen.
        loginBtn.setEnabled(false);
        serviceManager.get().getVersion(new GetVersionCallback() {
            @Override
            public void onSuccess(Version version) {
                // Verification is nested inside the version callback, so it runs only after the
                // version request succeeds.
                serviceManager.get().verifyMerchant(merchantId, operatorCode, pin, new VerifyMerchantCallback() {
                    @Override
                    public void onSuccess(VerifiedMerchantInfo merchant) {
                        // apply writes in the background, so openMain does not wait for the disk
                        // write.
                        TelveRaApplication.get().getSecuredSharedPreferences().edit()
                                .putString(PreferenceConstants.KEY_MERCHANT_CODE, merchantId)
                                .putString(PreferenceConstants.KEY_OPERATOR_CODE, operatorCode)
                                .putString(PreferenceConstants.KEY_PIN, pin)
                                .putString(PreferenceConstants.KEY_MERCHANT_NAME, merchant.getMerchantName())
                                .putString(PreferenceConstants.KEY_OPERATOR_NAME, merchant.getOperatorName())
                                .apply();
                        openMain();
                    }

                    @Override
                    public void onError(SpException ex) {
                        failed(ex);
                    }
                });
            }

            @Override
            public void onError(SpException ex) {
                failed(ex);
            }
        });
    }

    private void failed(SpException ex) {
        // Re-enabled before the dialog so the user can retry once the error is dismissed.
        loginBtn.setEnabled(true);
        UIHelper.showErrorDialog(this, getString(R.string.app_name), ex.getMessage());
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack, so Back from the main screen does not
        // return to login.
        finish();
    }
}
