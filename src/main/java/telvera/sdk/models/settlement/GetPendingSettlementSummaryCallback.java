package telvera.sdk.models.settlement;

import telvera.sdk.interfaces.SpCallback;

/**
 * Callback that receives the pending settlement summary.
 */
public interface GetPendingSettlementSummaryCallback extends SpCallback<PendingSettlementSummary> {
}
