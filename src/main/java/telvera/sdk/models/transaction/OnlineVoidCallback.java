package telvera.sdk.models.transaction;

import telvera.sdk.interfaces.SpCallback;

/**
 * Callback that receives the result of an online void.
 */
public interface OnlineVoidCallback extends SpCallback<TransactionResult> {
}
