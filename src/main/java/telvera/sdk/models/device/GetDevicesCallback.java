package telvera.sdk.models.device;

import java.util.List;

import telvera.sdk.interfaces.SpCallback;

/**
 * A callback when the list of devices is available
 */
public interface GetDevicesCallback extends SpCallback<List<Device>> {
}
