package telvera.sdk.models.transaction;

import telvera.sdk.interfaces.SpCallback;

/**
 * Callback that receives the details of a transaction.
 */
public interface GetTransactionDetailCallback extends SpCallback<TransactionDetail> {

}
