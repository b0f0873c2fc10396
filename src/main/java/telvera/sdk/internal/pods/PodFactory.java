package telvera.sdk.internal.pods;

import android.content.Context;

import telvera.sdk.TelveRa;
import telvera.sdk.devices.DeviceType;
import telvera.sdk.internal.pods.bbpos.BBDevice;
import telvera.sdk.internal.pods.pax.PaxDevice;
import telvera.sdk.models.merchant.VerifiedMerchantInfo;
import telvera.sdk.network.ServiceWrapper;

/**
 * Creates the pod that runs a transaction on the terminal the caller chose.
 */
public class PodFactory {

    public static Pod create(Context context, ServiceWrapper serviceWrapper, TelveRa.TransactionParam param,
                             VerifiedMerchantInfo merchantInfo, Pod.Callback callback) {
        // the PAX reader, or a BBPOS reader (the PESA_POD family)
        BaseMPosDevice device = param.terminal.getDeviceType() == DeviceType.PESA_PAX
                ? new PaxDevice(context) : new BBDevice(context);
        return new MPosPod(context, serviceWrapper, param, merchantInfo, device, callback);
    }
}
