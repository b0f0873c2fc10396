package telvera.sdk.models.operator;

import telvera.sdk.interfaces.SpCallback;

/**
 * A callback for logout.
 */
public interface LogoutCallback extends SpCallback<Boolean> {

}
