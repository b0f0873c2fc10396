package telvera.sdk.models.transaction;

import telvera.sdk.interfaces.SpCallback;

/**
 * Callback for various post-transaction-processing actions
 */
public interface GetTransactionPostProcessingCallback extends SpCallback<TransactionPostProcessingDetail> {

}
