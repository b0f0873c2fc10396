package com.telvera.telvera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.telvera.sdk.core.error.SpException;
import com.telvera.telvera.R;
import com.telvera.telvera.TelveRaApplication;
import com.telvera.telvera.activity.base.BaseActivity;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import telvera.sdk.ServiceManager;
import telvera.sdk.TelveRa;
import telvera.sdk.devices.SpTerminal;
import telvera.sdk.error.SpTransactionException;
import telvera.sdk.interfaces.TransactionCallback;
import telvera.sdk.models.transaction.Transaction;
import telvera.sdk.scanner.TerminalScanningCallback;

/**
 * Takes a payment: finds the card reader, runs the transaction on it, shows what the reader and
 * the server say, and answers its caller with RESULT_OK or RESULT_CANCELED.
 */
public class PaymentProgressActivity extends BaseActivity {

    protected ServiceManager manager;
    private TextView progress;
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_progress);
        progress = findViewById(R.id.progress_text);
        manager = TelveRaApplication.component(this).serviceManager().get();
        progress.setText(R.string.searching_terminal);
        manager.scanTerminal(terminalFinder());
    }

    private TerminalScanningCallback terminalFinder() {
        return (TerminalScanningCallback) Proxy.newProxyInstance(getClassLoader(),
                new Class<?>[]{TerminalScanningCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onDeviceListRefresh") && !started && !((Collection<?>) args[0]).isEmpty()) {
                        started = true;
                        manager.stopScan();
                        pay((SpTerminal) ((Collection<?>) args[0]).iterator().next());
                    } else if (method.getName().equals("onScanTimeout") && !started) {
                        finishWith(RESULT_CANCELED, getString(R.string.no_terminal));
                    }
                    return null;
                });
    }

    /** The transaction as the caller's extras ask for it. */
    protected TelveRa.TransactionParam paramFor(SpTerminal terminal) {
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        TelveRa.TransactionParam.Build param = TelveRa.TransactionParam.newBuilder()
                .transactionType(extras.getInt("transactionType", 1))
                .terminal(terminal)
                .amount(BigDecimal.valueOf(extras.getDouble("amount")))
                .tip(BigDecimal.valueOf(extras.getDouble("tips")));
        if (extras.getString("instalmentUUID") != null) {
            param.withInstalmentId(UUID.fromString(extras.getString("instalmentUUID")));
        }
        return param.build();
    }

    private void pay(SpTerminal terminal) {
        progress.setText(getString(R.string.connecting_to, terminal.getName()));
        manager.performTransaction(paramFor(terminal), (TransactionCallback) Proxy.newProxyInstance(getClassLoader(),
                new Class<?>[]{TransactionCallback.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "onTransactionFinished":
                            onFinished((Boolean) args[1], (Transaction) args[2], (SpTransactionException) args[4]);
                            break;
                        case "onError":
                            onFailed((SpException) args[0]);
                            break;
                        case "onProgressTextUpdate":
                        case "onWaitingForCard":
                            progress.setText(String.valueOf(args[0]));
                            break;
                        default:
                            break;
                    }
                    return null;
                }));
    }

    protected void onFinished(boolean success, Transaction transaction, SpTransactionException exception) {
        finishWith(success ? RESULT_OK : RESULT_CANCELED, success ? getString(R.string.approved)
                : exception != null ? exception.getMessage() : getString(R.string.declined));
    }

    protected void onFailed(SpException exception) {
        finishWith(RESULT_CANCELED, exception.getMessage());
    }

    protected void finishWith(int resultCode, String message) {
        progress.setText(message);
        setResult(resultCode, new Intent().putExtra("message", message));
        finish();
    }
}
