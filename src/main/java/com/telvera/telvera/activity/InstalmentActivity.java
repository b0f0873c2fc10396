/*
 * Shows instalment plans for a payment whose amount, tip, transaction type, accounts and
 * description arrive as intent extras. It can only start when a merchant is available; otherwise
 * it logs the user out. onCreate fills the amount and requests the plan list asynchronously. A
 * non-empty list fills a spinner, and choosing a plan recomputes tenure, monthly amount and final
 * payment. Continue bundles the payment details with the chosen plan's id and passes them to the
 * flavour payment handler. The result that comes back under request code 101 becomes this screen's
 * result.
 */
package com.telvera.telvera.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvera.sdk.core.error.SpException;
import com.telvera.telvera.R;
import com.telvera.telvera.TelveRaApplication;
import com.telvera.telvera.activity.base.BaseActivity;
import com.telvera.telvera.flavour.PaymentHandler;
import com.telvera.telvera.helpers.UIHelper;
import com.telvera.telvera.models.VisioNetTransactionType;
import com.telvera.telvera.util.MoneyUtils;

import dagger.Lazy;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import telvera.sdk.ServiceManager;
import telvera.sdk.error.SpSessionException;
import telvera.sdk.models.merchant.VerifiedMerchantInfo;
import telvera.sdk.models.transaction.GetInstalmentsCallback;
import telvera.sdk.models.transaction.Instalment;

public class InstalmentActivity extends BaseActivity {

    @Bind(R.id.amountTv)
    TextView amountTv;
    @Bind(R.id.finalPaymentTv)
    TextView finalPaymentTv;
    @Bind(R.id.tenureTv)
    TextView tenureTv;
    @Bind(R.id.monthlyTv)
    TextView monthlyTv;
    @Bind(R.id.continueBtn)
    Button continueBtn;
    @Bind(R.id.installment_spinner)
    Spinner mInstallmentSpin;
    @Bind(R.id.installmentTv)
    TextView installmentTv;
    @Bind(R.id.instalmentRl)
    RelativeLayout instalmentRl;

    /**
     * Read from the "amount" extra, defaulting to 0. It is split across the instalment months and
     * forwarded unchanged in the payment bundle.
     */
    public double amount;
    public double cashback; // tips
    public VisioNetTransactionType transactionType;
    int fromAccount;
    int toAccount;
    String description;
    String currencySymbol;
    /**
     * Set to the first plan when the list loads and replaced on every spinner selection.
     * processPayment sends it as a string.
     */
    UUID instalmentUUID;

    /**
     * Plan names in the same order as the fetched list, so one spinner position indexes both the
     * names and the plans.
     */
    String[] instalmentList;

    @Nullable
    public MoneyUtils mMoneyUtils;
    @Nullable
    public PaymentHandler mPaymentHandler;
    VerifiedMerchantInfo mVerifyMerchantInfo;
    Lazy<ServiceManager> serviceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instalment);
        ButterKnife.bind(this);

        // Without a merchant component there is no merchant, money formatter or currency, so the
        // user is logged out before any view is filled.
        if (getMerchantComponent() == null) {
            logoutUser();
            return;
        }

        // Retrieve from dagger
        mVerifyMerchantInfo = getMerchantComponent().provideMerchant();

        if (mVerifyMerchantInfo == null) {
            logoutUser();
            return;
        }

        // Dagger
        serviceManager =  TelveRaApplication.component(this).serviceManager();
        mMoneyUtils = TelveRaApplication.merchantComponent(this).provideMoneyUtils();
        mPaymentHandler = TelveRaApplication.flavourComponent(this).providePaymentHandler();

        // Get intent value
        amount = getIntent().getDoubleExtra("amount", 0);
        // A missing extra gives -1 to fromEnumId. The result is later turned back into an id with
        // getEnumId when the payment bundle is built.
        transactionType = VisioNetTransactionType.fromEnumId(getIntent().getIntExtra("transactionType", -1));
        cashback = getIntent().getDoubleExtra("tips", 0);
        fromAccount = getIntent().getIntExtra("fromAccount", 0);
        toAccount = getIntent().getIntExtra("toAccount", 0);
        description = getIntent().getStringExtra("description");

        // Setup UI
        currencySymbol = mVerifyMerchantInfo.getCurrency().getCurrencySymbol();
        amountTv.setText(mMoneyUtils.format(amount) + " " + currencySymbol);

        // Stays disabled until the fetch returns at least one plan, so processPayment never runs
        // without an instalment id.
        continueBtn.setEnabled(false);

        // Set instalments
        setInstallmentDropDown();

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processPayment();
            }
        });

    }

    /**
     * Blocks the screen with a progress dialog that cannot be cancelled until the callback
     * answers. Success with a non-empty list enables continue and fills the spinner. An empty
     * list, a null list or an error leaves continue disabled.
     */
    private void setInstallmentDropDown() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.app_name));
        progressDialog.setMessage("Fetching instalments...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        serviceManager.get().getInstalments(new GetInstalmentsCallback() {
            @Override
            public void onSuccess(List<Instalment> instalments) {
                // The callback can arrive after the screen has closed, so it returns before
                // touching any dialog or view.
                if (isActivityDestroyed()) {
                    return;
                }

                progressDialog.dismiss();
                if (instalments != null && instalments.size() > 0) {
                    continueBtn.setEnabled(true);
                    processInstalments(instalments);
                } else {
                    UIHelper.showToast(InstalmentActivity.this, "No instalment options available");
                    continueBtn.setEnabled(false);
                }
            }

            @Override
            public void onError(SpException exception) {
                if (isActivityDestroyed()) {
                    return;
                }

                // A session error ends the session by logging out. Any other error shows its
                // message. In both cases continue is disabled.
                if (exception instanceof SpSessionException) {
                    progressDialog.dismiss();
                    logoutUser();
                } else {
                    progressDialog.dismiss();
                    UIHelper.showErrorDialog(InstalmentActivity.this, getString(R.string.app_name), exception.getMessage());
                }
                continueBtn.setEnabled(false);
            }
        });
    }

    /**
     * Turns the fetched plans into spinner entries and shows the instalment section. The null and
     * empty branches show their own error dialogs. They cannot be reached from the success
     * callback, which only calls this method with a non-empty list.
     */
    private void processInstalments(final List<Instalment> instalments) {
        if (!isActivityDestroyed()) {
            if (instalments != null) {
                if(instalments.size() > 0){
                    instalmentList = new String[instalments.size()];

                    // Fills the tenure, monthly and final texts for the first plan at once,
                    // matching the spinner's starting position 0.
                    processSelectedInstalment(instalments.get(0));

                    for (int i = 0; i < instalments.size(); i++){
                        instalmentList[i] = instalments.get(i).getInstalmentName();
                    }

                    instalmentUUID = instalments.get(0).getInstalmentId(); // get 1st instalment ID
                    mInstallmentSpin.setAdapter(new MyInstalmentAdapter(this, R.layout.row_instalment, instalmentList));

                    mInstallmentSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The anonymous listener captures the list, so the position maps
                            // directly to the plan whose name sits at the same index in
                            // instalmentList.
                            Instalment instalment = instalments.get(position);
                            processSelectedInstalment(instalment);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    // The instalment row, the spinner and its label are shown only after plans
                    // exist.
                    instalmentRl.setVisibility(View.VISIBLE);
                    mInstallmentSpin.setVisibility(View.VISIBLE);
                    installmentTv.setVisibility(View.VISIBLE);
                } else { // empty data
                    if (!isActivityDestroyed()) {
                        continueBtn.setEnabled(false);
                        UIHelper.showErrorDialog(this, getString(R.string.app_name), getString(R.string.instalments_is_empty));
                    }
                }
            } else { // null data
                if (!isActivityDestroyed()) {
                    continueBtn.setEnabled(false);
                    UIHelper.showErrorDialog(this, getString(R.string.app_name), getString(R.string.instalments_not_found));
                }
            }
        }
    }

    /**
     * Takes the month count from the first two characters of the plan name. For example, "12
     * months" gives 12, and "6 months" gives "6 " trimmed to 6. The amount is then split into
     * equal rounded months plus a final payment that absorbs the rounding.
     */
    private void processSelectedInstalment(Instalment instalment) {
        instalmentUUID = instalment.getInstalmentId();
        // Get first 2 char from String
        String firstTwoChar = instalment.getInstalmentName().substring(0, 2);
        String instalmentMonth = firstTwoChar.trim();
        int instalmentValue = Integer.valueOf(instalmentMonth);
        // Set tenure
        tenureTv.setText(instalmentValue + " months");

        double monthly = amount / instalmentValue;
        String monthlyRounded = mMoneyUtils.format(monthly);
        // Fixed symbols so the formatted value can be parsed back as a double
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        // Formats with US symbols so the decimal point is a dot, which Double.valueOf can parse.
        // With an amount of 100 over 12 months, 8.333… becomes "8.33", which parses to 8.33.
        double monthlyRoundedDouble = Double.valueOf(df.format(monthly));
        // Set monthly instalment
        monthlyTv.setText(monthlyRounded + " " + currencySymbol);

        // The first n-1 months are charged the rounded amount and the rest goes into the last
        // month. For 100 over 12 months, that is 100 − 11 × 8.33 = 8.37.
        double finalPayment = amount - ((instalmentValue - 1) * monthlyRoundedDouble);
        // Set final payment
        finalPaymentTv.setText(mMoneyUtils.format(finalPayment) + " " +  currencySymbol);
    }

    /**
     * Repeats the keys received as intent extras and adds "instalmentUUID". When no payment
     * handler is provided, the click does nothing.
     */
    private void processPayment() {
        final Bundle paymentBundle = new Bundle();
        paymentBundle.putDouble("amount", amount);
        paymentBundle.putDouble("tips", cashback);
        paymentBundle.putInt("transactionType", transactionType.getEnumId());
        paymentBundle.putInt("fromAccount", fromAccount);
        paymentBundle.putInt("toAccount", toAccount);
        paymentBundle.putString("instalmentUUID", instalmentUUID.toString());
        // Runs after the other keys are set. The default version always writes a "description"
        // key, using an empty string when the extra was null or empty.
        onBuildPaymentDescription(paymentBundle);

        // Trigger flavour payment handler
        if (mPaymentHandler != null) {
            mPaymentHandler.onButtonClick(paymentBundle, this);
        }
    }
    /**
     * Lets subclasses build the payment description
     */
    protected void onBuildPaymentDescription(Bundle paymentBundle) {
        if (!TextUtils.isEmpty(description)) {
            paymentBundle.putString("description", description);
        } else {
            paymentBundle.putString("description", "");
        }
    }

    /**
     * The closed spinner and its drop-down share one row layout. Text is taken by position from
     * the activity's instalmentList.
     */
    public class MyInstalmentAdapter extends ArrayAdapter<String> {

        public MyInstalmentAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            View row = getLayoutInflater().inflate(R.layout.row_instalment, parent, false);
            TextView instalmentName = (TextView) row.findViewById(R.id.instalmentTv);
            instalmentName.setText((instalmentList[position]));
            return row;
        }
    }

    /** The payment's answer (request code 101, from the payment handler) is this screen's answer. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes go only to the superclass, and the screen stays open.
        if (requestCode == 101) {
            setResult(resultCode, data);
            finish();
        }
    }
}
