package telvera.sdk.models.operator;

import telvera.sdk.interfaces.SpCallback;

/**
 * A callback for forgot PIN of operator.
 */
public interface ForgotPinCallback extends SpCallback<Boolean> {

}
