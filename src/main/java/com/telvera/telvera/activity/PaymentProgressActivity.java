/*
 * Payment screen. It opens a reader picker, and once a reader is chosen it builds the transaction
 * from the caller's intent extras and hands it to the SDK. A dynamic proxy takes the SDK's
 * callbacks, showing progress text, fee and application prompts, and ending on the final result or
 * an error. Every ending goes through finishWith, which returns RESULT_OK or RESULT_CANCELED with
 * a "message" extra and closes the screen.
 */
package com.telvera.telvera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.telvera.sdk.core.error.SpException;
import com.telvera.telvera.R;
import com.telvera.telvera.TelveRaApplication;
import com.telvera.telvera.activity.base.BaseActivity;
import com.telvera.telvera.fragment.dialog.BluetoothDialogFragment;
import com.telvera.telvera.fragment.dialog.TerminalDialogFragment;
import com.telvera.telvera.helpers.UIHelper;
import com.telvera.telvera.models.VisioNetTransactionType;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import telvera.sdk.ServiceManager;
import telvera.sdk.TelveRa;
import telvera.sdk.devices.SpDevice;
import telvera.sdk.devices.SpTerminal;
import telvera.sdk.error.SpTransactionException;
import telvera.sdk.interfaces.TransactionCallback;
import telvera.sdk.models.currency.Currency;
import telvera.sdk.models.transaction.Transaction;

/**
 * Takes a payment: the user picks the card reader, the transaction runs on it, the screen shows
 * what the reader and the server say and asks what they ask, and the caller is answered with
 * RESULT_OK or RESULT_CANCELED.
 */
public class PaymentProgressActivity extends BaseActivity implements BluetoothDialogFragment.OnDeviceSelected {

    /**
     * Taken from the app graph in onCreate; the prompts' answers go back through this same
     * instance.
     */
    protected ServiceManager manager;
    private TextView progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_progress);
        progress = findViewById(R.id.progress_text);
        manager = TelveRaApplication.component(this).serviceManager().get();
        progress.setText(R.string.searching_terminal);
        // The picker is shown only on first creation; after recreation the fragment manager
        // restores the open dialog.
        if (savedInstanceState == null) {
            new TerminalDialogFragment().show(getSupportFragmentManager(), "terminals");
        }
    }

    /** The reader picked; none when the picker was closed without a choice. */
    @Override
    public void onDeviceSelected(SpDevice device) {
        // The cast requires the picked device to be an SpTerminal; a null device ends the payment
        // as cancelled with a CANCEL reason.
        if (device != null) {
            pay((SpTerminal) device);
        } else {
            onFinished(false, null, new SpTransactionException(this, SpTransactionException.Reason.CANCEL));
        }
    }

    /** The transaction as the caller's extras ask for it. */
    protected TelveRa.TransactionParam paramFor(SpTerminal terminal) {
        // Missing extras are read from an empty Bundle, so every field falls back to its default:
        // a SALE transaction, amount 0 and tip 0.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // BigDecimal.valueOf goes through the double's decimal text, so an amount extra of 12.5
        // becomes exactly 12.5 rather than a long binary expansion.
        TelveRa.TransactionParam.Build param = TelveRa.TransactionParam.newBuilder()
                .transactionType(extras.getInt("transactionType", VisioNetTransactionType.SALE.id))
                .terminal(terminal)
                .amount(BigDecimal.valueOf(extras.getDouble("amount")))
                .tip(BigDecimal.valueOf(extras.getDouble("tips")));
        // The instalment is set only when the extra is present; a string that is not a valid UUID
        // makes fromString throw IllegalArgumentException.
        if (extras.getString("instalmentUUID") != null) {
            param.withInstalmentId(UUID.fromString(extras.getString("instalmentUUID")));
        }
        return param.build();
    }

    private void pay(SpTerminal terminal) {
        progress.setText(getString(R.string.connecting_to, terminal.getName()));
        // The proxy answers every TransactionCallback method with one handler, which dispatches on
        // the method's name and reads arguments by position.
        manager.performTransaction(paramFor(terminal), (TransactionCallback) Proxy.newProxyInstance(getClassLoader(),
                new Class<?>[]{TransactionCallback.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "onTransactionFinished":
                            // Argument positions 1, 2 and 4 carry the success flag, the
                            // transaction and the exception; the other arguments are not used.
                            onFinished((Boolean) args[1], (Transaction) args[2], (SpTransactionException) args[4]);
                            break;
                        case "onError":
                            onFailed((SpException) args[0]);
                            break;
                        case "onProgressTextUpdate":
                        case "onWaitingForCard":
                            // Both progress and card-waiting calls show their first argument as
                            // text; String.valueOf turns a null argument into "null".
                            progress.setText(String.valueOf(args[0]));
                            break;
                        case "onShowConfirmFeePrompt":
                            // Only argument 1, the currency, and argument 3, the fee, reach the
                            // prompt.
                            confirmFee((Currency) args[1], (BigDecimal) args[3]);
                            break;
                        case "onShowSelectApplicationPrompt":
                            selectApplication((List<?>) args[0]);
                            break;
                        default:
                            break;
                    }
                    // Every call, handled or not, returns null to its caller.
                    return null;
                }));
    }

    private void confirmFee(Currency currency, BigDecimal fee) {
        // The fee is shown as plain digits plus the currency symbol, so a fee of 1.50 in a
        // currency whose symbol is € reads "1.50 €".
        UIHelper.showMessageDialogWithCallback(this, getString(R.string.fee_prompt, fee.toPlainString() + " " + currency.getCurrencySymbol()),
                getString(R.string.pay), getString(android.R.string.cancel), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        manager.confirmFee(true);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        manager.confirmFee(false);
                    }
                });
    }

    private void selectApplication(List<?> applications) {
        new MaterialDialog.Builder(this).title(R.string.choose_application).items(applications)
                .itemsCallback((dialog, row, which, text) -> manager.selectApplication(which))
                .cancelListener(dialog -> manager.cancelSelectApplication()).show();
    }

    protected void onFinished(boolean success, Transaction transaction, SpTransactionException exception) {
        // The message is chosen in order: "approved" when successful, otherwise the exception's
        // message if there is one, otherwise "declined"; so a failure with a null exception reads
        // "declined".
        finishWith(success ? RESULT_OK : RESULT_CANCELED, success ? getString(R.string.approved)
                : exception != null ? exception.getMessage() : getString(R.string.declined));
    }

    protected void onFailed(SpException exception) {
        // Any SDK error ends the screen as cancelled, with the error's message.
        finishWith(RESULT_CANCELED, exception.getMessage());
    }

    protected void finishWith(int resultCode, String message) {
        progress.setText(message);
        // The same message is shown on screen and returned under the "message" extra before the
        // activity closes.
        setResult(resultCode, new Intent().putExtra("message", message));
        finish();
    }
}
