package telvera.sdk.models.settlement;

import telvera.sdk.interfaces.SpCallback;

/**
 * Callback that receives the result of a settlement submission.
 */
public interface SubmitSettlementCallback extends SpCallback<Boolean> {}
