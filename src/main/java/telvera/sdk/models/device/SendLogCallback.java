package telvera.sdk.models.device;

import telvera.sdk.interfaces.SpCallback;

/**
 * A callback when the result of sending the log is available
 */
public interface SendLogCallback extends SpCallback<Boolean> {
}
