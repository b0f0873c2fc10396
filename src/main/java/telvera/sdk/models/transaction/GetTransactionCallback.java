package telvera.sdk.models.transaction;

import telvera.sdk.interfaces.SpCallback;

/**
 * Callback that receives a transaction result.
 */
public interface GetTransactionCallback extends SpCallback<TransactionResult> {

}
