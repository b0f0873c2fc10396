/*
 * Supplies OtaPod instances; each create call builds a new OtaPodImpl that reports to the given
 * callback.
 */
package com.telvera.sdk.ota.pods;

import javax.inject.Inject;

import telvera.sdk.devices.DeviceType;

public class OtaPodFactory {
    @Inject
    public OtaPodFactory() {
    }

    public OtaPod create(DeviceType deviceType, OtaPod.Callback callback) {
        return new OtaPodImpl(callback);
    }
}
