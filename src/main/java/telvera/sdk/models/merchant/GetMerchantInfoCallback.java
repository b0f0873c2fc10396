/*
 * Specializes SpCallback with Merchant as its result type.
 */
package telvera.sdk.models.merchant;

import telvera.sdk.interfaces.SpCallback;

public interface GetMerchantInfoCallback extends SpCallback<Merchant>{}
