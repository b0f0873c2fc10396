/*
 * Runs a payment that another app asks for. onCreate parses the request from the launching intent,
 * paramFor turns it into the SDK's transaction parameters for the chosen terminal, and the base
 * class's onFinished or onFailed then ends the activity with a reply. Every outcome goes back
 * through SpConnect against the original intent: a success as RESULT_OK with a result built by
 * resultOf, and anything else as RESULT_CANCELED through replyError. paramFor and resultOf both
 * read the parsed argument, so they rely on onCreate having parsed it.
 */
package com.telvera.telvera.activity.payment;

import android.content.Intent;
import android.os.Bundle;

import com.telvera.intent.SpConnect;
import com.telvera.intent.TransactionArgument;
import com.telvera.intent.TransactionType;
import com.telvera.intent.result.Card;
import com.telvera.intent.result.Currency;
import com.telvera.intent.result.TransactionError;
import com.telvera.intent.result.TransactionException;
import com.telvera.intent.result.TransactionResult;
import com.telvera.sdk.core.error.SpException;
import com.telvera.telvera.TelveRaApplication;
import com.telvera.telvera.activity.PaymentProgressActivity;
import com.telvera.telvera.models.VisioNetTransactionType;

import dagger.Lazy;
import telvera.sdk.ServiceManager;
import telvera.sdk.TelveRa;
import telvera.sdk.devices.SpTerminal;
import telvera.sdk.error.SpTransactionException;
import telvera.sdk.models.transaction.Transaction;

/**
 * A payment another app asks for through the intent library (action
 * com.telvera.intent.action.TRANSACT): it is taken as any other, and the reply is written in the
 * format of the request.
 */
public class IntentPaymentsProgressActivity extends PaymentProgressActivity {

    /**
     * Filled by the inject call at the start of onCreate.
     */
    Lazy<ServiceManager> serviceManager;
    private TransactionArgument argument;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before anything else in creation, so the field is set before the
        // activity reads it.
        TelveRaApplication.component(this).inject(this);
        try {
            // Reads the request's amount and type, plus the id and tip if present; a malformed
            // request throws IllegalStateException.
            argument = SpConnect.parseTransactionArgumentData(getIntent());
        } catch (IllegalStateException e) {
            // super.onCreate still runs on this path, because Android requires it even for an
            // activity that finishes at once; the caller then gets INVALID_ARGUMENT with
            // RESULT_CANCELED.
            super.onCreate(savedInstanceState);
            replyError(new TransactionException(e, e.getMessage(), "INVALID_ARGUMENT", "Send an amount and a type."), null);
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected TelveRa.TransactionParam paramFor(SpTerminal terminal) {
        // A VOID request maps to the SDK's VOID type, and any other request type is sent as a
        // SALE.
        TelveRa.TransactionParam.Build param = TelveRa.TransactionParam.newBuilder()
                .transactionType(argument.transactionType() == TransactionType.VOID ? VisioNetTransactionType.VOID.id
                        : VisioNetTransactionType.SALE.id)
                .terminal(terminal)
                .amount(argument.amount());
        // The id and tip are set only when the request carries them; otherwise the builder keeps
        // its own values.
        if (argument.transactionId() != null) {
            param.transactionId(argument.transactionId());
        }
        if (argument.tip() != null) {
            param.tip(argument.tip());
        }
        return param.build();
    }

    @Override
    protected void onFinished(boolean success, Transaction transaction, SpTransactionException exception) {
        // A result exists only when the SDK handed back both a transaction and its result. It goes
        // to the error reply too, so a decline still reports what came back.
        TransactionResult result = transaction != null && transaction.getTransactionResult() != null
                ? resultOf(transaction.getTransactionResult()) : null;
        // A success without a result takes the error path, so the caller never gets RESULT_OK
        // without result data.
        if (success && result != null) {
            Intent reply = new Intent();
            SpConnect.populateResultIntent(getIntent(), reply, result);
            setResult(RESULT_OK, reply);
            finish();
        } else {
            // With no exception, the failure is reported as message "Declined" with code
            // "DECLINED"; otherwise the code is the name of the exception's reason.
            String message = exception != null ? exception.getMessage() : "Declined";
            replyError(new TransactionException(exception, message,
                    exception != null ? exception.getReason().name() : "DECLINED", "Try again or use another card."), result);
        }
    }

    @Override
    protected void onFailed(SpException exception) {
        // These failures carry no transaction result. The error code is the exception's class
        // name, for example "SpException" for a plain SpException.
        replyError(new TransactionException(exception, exception.getMessage(), exception.getClass().getSimpleName(),
                "Check the terminal and the connection, then try again."), null);
    }

    /**
     * Both error paths end here: the error is written into the reply in the request's format, and
     * the activity finishes with RESULT_CANCELED.
     */
    private void replyError(TransactionException exception, TransactionResult result) {
        Intent reply = new Intent();
        SpConnect.populateErrorIntent(getIntent(), reply,
                TransactionError.builder().transactionException(exception).transactionResult(result).build());
        setResult(RESULT_CANCELED, reply);
        finish();
    }

    /**
     * Copies the SDK result field by field into the intent library's result, taking the type from
     * the request rather than from the SDK. The response description and the transaction
     * description pass through String.valueOf, so a missing value arrives as the text "null".
     */
    private TransactionResult resultOf(telvera.sdk.models.transaction.TransactionResult sdk) {
        return TransactionResult.builder()
                .type(argument.transactionType())
                .id(sdk.getTransactionId())
                .reference(sdk.getTransactionReference())
                .datetime(sdk.getTransactionDatetime())
                .amount(sdk.getAmount())
                .currency(Currency.builder().name(sdk.getCurrencyName()).symbol(sdk.getCurrencySymbol())
                        .decimals(sdk.getCurrencyDecimals()).build())
                .responseCode(sdk.getResponseCode())
                .responseDescription(String.valueOf(sdk.getResponseDescription()))
                .cvmDescription(sdk.getCvmDescription())
                .isReversed(sdk.isReversed())
                .description(String.valueOf(sdk.getTransactionDescription()))
                .authorisationId(sdk.getAuthorisationId())
                .authorisationResponseCode(sdk.getAuthorisationResponseCode())
                .authorisationResponse(sdk.getAuthorisationResponse())
                .card(Card.builder().pan(sdk.getCardNumber()).holderName(sdk.getCardHolderName())
                        .expiry(sdk.getCardExpiry()).type(sdk.getCardType()).build())
                .build();
    }
}
