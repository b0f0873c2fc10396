package telvera.sdk.models.operator;

import telvera.sdk.interfaces.SpCallback;

/**
 * A callback for add operator.
 *
 * @see Operator
 * @see Operator.Builder
 */
public interface AddOperatorCallback extends SpCallback<Boolean> {

}
