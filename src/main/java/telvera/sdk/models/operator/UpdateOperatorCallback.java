package telvera.sdk.models.operator;

import telvera.sdk.interfaces.SpCallback;

/**
 * A callback for update operator.
 *
 * @see Operator
 * @see Operator.Builder
 */
public interface UpdateOperatorCallback extends SpCallback<Boolean> {

}
