package telvera.sdk.interfaces;

import com.telvera.sdk.core.error.SpException;

/**
 * Base callback for generic purposes, reporting either a result or an error
 */
public interface SpCallback<T> {

    void onSuccess(T data);

    /**
     * Uses the core SpException type, the same one TransactionCallback.onError receives.
     */
    void onError(SpException ex);
}
