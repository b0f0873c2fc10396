package telvera.sdk.interfaces;

import android.support.annotation.Nullable;

import com.telvera.sdk.core.error.SpException;

import java.math.BigDecimal;
import java.util.List;

import telvera.sdk.TelveRa;
import telvera.sdk.devices.SpTerminal;
import telvera.sdk.error.SpTransactionException;
import telvera.sdk.models.currency.Currency;
import telvera.sdk.models.loyalty.Loyalty;
import telvera.sdk.models.loyalty.LoyaltyTransaction;
import telvera.sdk.models.merchant.TransactionType;
import telvera.sdk.models.transaction.Card;
import telvera.sdk.models.transaction.Transaction;

/**
 * Interface for listening to transaction and device events
 */
public interface TransactionCallback {

    // Prompt to insert/swipe card after transaction was initialized
    void onWaitingForCard(String text, TelveRa.CardMode cardMode);

    // Device connected
    void onDeviceConnected(SpTerminal terminal);

    // Device disconnected
    void onDeviceDisconnected(SpTerminal terminal);

    // Prompt to alert user that chip is missing
    void onShowInsertChipAlertPrompt();

    // Prompt to alert user that PIN is missing
    void onShowPinAlertPrompt();

    // Prompt to let user select card application to perform transaction
    void onShowSelectApplicationPrompt(List<String> apps);

    // Prompt to ask the user for input
    void onShowInputPrompt();

    // Prompt to display transaction amount and currency and asks the user to slide cancel/ok on terminal
    void onShowConfirmAmountPrompt();

    // Prompt to display service charge amount and asks the user to slide cancel/ok on terminal
    void onShowConfirmFeePrompt(TransactionType.FeeChargeType feeChargeType, Currency currency, BigDecimal convenienceFee, BigDecimal serviceFee);

    // Prompt to display redeemable points for a Loyalty and asks the user to slide cancel/ok on terminal
    void onShowLoyaltyRedeemablePrompt(LoyaltyTransaction loyalty);

    // Loyalty points redeemed
    void onLoyaltyApplied(LoyaltyTransaction loyalty);

    // Loyalty redemption was cancelled by user
    void onLoyaltyCancelled();

    // Transaction amount was confirmed or rejected by user
    void onAmountConfirmed(boolean confirmed);

    // Card data has been read
    void onReadCard(Card card);

    // Text to be displayed on progress dialog body
    void onProgressTextUpdate(String step);

    // Card PIN entered
    void onPinEntered();

    // Response from getting Battery Status
    void onBatteryStatus(TelveRa.BatteryStatus status);

    // Start transaction post processing
    void onStartPostProcessing(String message, Transaction transaction);

    // Transaction finished
    void onTransactionFinished(TransactionType type, boolean complete, @Nullable Transaction transaction, @Nullable TelveRa.Verification verification, @Nullable SpTransactionException e);

    // Status of the requested user input, with an optional message
    void onReturnInputStatus(TelveRa.InputStatus status, @Nullable String message);

    // Loyalty balance returned
    void onReturnLoyaltyBalance(Loyalty loyalty);

    // An error occurred
    void onError(SpException ex);
}
