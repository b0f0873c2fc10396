package telvera.sdk.models.merchant;

import telvera.sdk.interfaces.SpCallback;

/**
 * A callback for merchant information verification
 *
 * @see VerifiedMerchantInfo
 */
public interface VerifyMerchantCallback extends SpCallback<VerifiedMerchantInfo> {

}
