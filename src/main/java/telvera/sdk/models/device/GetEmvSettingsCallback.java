package telvera.sdk.models.device;

import telvera.sdk.interfaces.SpCallback;

/**
 * A callback when the EMV settings are available
 */
public interface GetEmvSettingsCallback extends SpCallback<EmvSettings> {
}
