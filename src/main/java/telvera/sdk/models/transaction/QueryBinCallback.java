package telvera.sdk.models.transaction;

import telvera.sdk.interfaces.SpCallback;

/**
 * Callback for querying bin information.
 */
public interface QueryBinCallback extends SpCallback<QueryBinResult> {

}
