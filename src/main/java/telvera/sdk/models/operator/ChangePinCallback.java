package telvera.sdk.models.operator;

import telvera.sdk.interfaces.SpCallback;

/**
 * A callback for change PIN of operator.
 */
public interface ChangePinCallback extends SpCallback<Boolean> {
}
