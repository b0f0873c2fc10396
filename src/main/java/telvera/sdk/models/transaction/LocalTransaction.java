/*
 * A Transaction built around a LocalTransactionResult, plus a helper that marks an existing
 * transaction's result as reversed in place.
 */
package telvera.sdk.models.transaction;

import android.support.annotation.NonNull;

import telvera.sdk.log.SpLogger;

public class LocalTransaction extends Transaction {

	/**
	 * Only a result with response code 0, or -1 (the local code), is rewritten. It becomes
	 * declined with authorisation code "05", response code 229, description "Reversed" and the
	 * reversed flag set. Anything else only logs a warning. In both cases the same object is
	 * returned, changed in place.
	 */
	public static Transaction reverse(@NonNull Transaction transaction) {
		TransactionResult transactionResult = transaction.getTransactionResult();

		if (transactionResult != null
				&& (transactionResult.getResponseCode() == 0
				|| transactionResult.getResponseCode() == -1)) {
			transactionResult.mAuthorisationResponse = "Declined";
			transactionResult.mAuthorisationResponseCode = "05";
			transactionResult.mResponseCode = 229;
			transactionResult.mResponseDescription = "Reversed";
			transactionResult.mReversed = true;
		} else {
			SpLogger.w("TransactionResult is null when trying to reverse local transaction");
		}
		return transaction;
	}

	/**
	 * The result is stored in the inherited field, so getTransactionResult returns it.
	 */
	public LocalTransaction(LocalTransactionResult transactionResult) {
		mTransactionResult = transactionResult;
	}
}
