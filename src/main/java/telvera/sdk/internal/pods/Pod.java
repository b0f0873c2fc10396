/*
 * Defines the contract between a card-reader transaction flow and its caller. The caller registers
 * a Callback and starts the flow with performTransaction; the flow reports device, card, progress
 * and result events through the Callback and raises prompts on it. The remaining methods carry the
 * caller's answers back, such as an application choice or its cancellation, a fee decision,
 * loyalty redeemables and free-form input.
 */
package telvera.sdk.internal.pods;

import android.support.annotation.Nullable;

import com.telvera.sdk.core.error.SpException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import telvera.sdk.TelveRa;
import telvera.sdk.devices.SpTerminal;
import telvera.sdk.error.SpTransactionException;
import telvera.sdk.models.currency.Currency;
import telvera.sdk.models.loyalty.Loyalty;
import telvera.sdk.models.loyalty.LoyaltyTransaction;
import telvera.sdk.models.loyalty.Redeemable;
import telvera.sdk.models.merchant.TransactionType;
import telvera.sdk.models.transaction.Card;
import telvera.sdk.models.transaction.Transaction;

public interface Pod {
	interface Callback {
		/**
		 * One call covers both outcomes, carrying a success flag alongside the result, a
		 * verification value and an exception.
		 */
		void onTransactionFinished(TransactionType transactionType,
								   boolean success,
								   Transaction result,
								   TelveRa.Verification verification,
								   SpTransactionException exception);

		void onDeviceConnected(SpTerminal device);

		void onDeviceDisconnected(SpTerminal device);

		void onError(SpException exception);

		void onWaitingForCard(String progressText, TelveRa.CardMode cardDetectionMode);

		void onReadCard(Card card);

		void onProgressTextUpdate(String message);

		void onShowConfirmAmountPrompt();

		void onStartPostProcessing(String progressText, Transaction intermediateTransaction);

		void onPinEntered();

		void onAmountConfirmed(boolean passed);

		void onShowConfirmFeePrompt(TransactionType.FeeChargeType feeChargeType, Currency currency, BigDecimal txAmount, BigDecimal feeAmount);

		void onShowSelectApplicationPrompt(ArrayList<String> selectableApplications);

		void onShowInsertChipAlertPrompt();

		void onShowPinAlertPrompt();

		void onShowLoyaltyRedeemablePrompt(LoyaltyTransaction transaction);

		void onLoyaltyApplied(LoyaltyTransaction transaction);

		void onLoyaltyCancelled();

		void onShowInputPrompt();

		void onBatteryStatus(TelveRa.BatteryStatus status);

		void onReturnLoyaltyBalance(Loyalty loyalty);

		void onReturnInputStatus(TelveRa.InputStatus status, @Nullable String message);
	}

	void performTransaction();

	/**
	 * Takes an int position, while onShowSelectApplicationPrompt supplies the selectable
	 * applications as an ordered list of strings.
	 */
	void selectApplication(int index);

	void setCallback(Callback callback);

	void updateLoyaltyRedeemable(List<Redeemable> redeemables);

	void confirmInput(String data);

	void confirmFee(boolean accepted);

	void cancelSelectApplication();
}
