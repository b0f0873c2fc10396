package telvera.sdk.models.device;

import telvera.sdk.interfaces.SpCallback;

/**
 * A callback when information about a device is available
 */
public interface VerifyDeviceCallback extends SpCallback<Device> {
}
