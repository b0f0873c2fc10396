package telvera.sdk.models.operator;

import java.util.List;

import telvera.sdk.interfaces.SpCallback;

/**
 * A callback for get operators list. {@code onPass} returns with a list of {@code Operator}.
 *
 * @see Operator
 */
public interface GetOperatorCallback extends SpCallback<List<Operator>> {

}
