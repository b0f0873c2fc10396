/*
 * Specializes SpCallback with Boolean as its result type.
 */
package telvera.sdk.models.merchant;

import telvera.sdk.interfaces.SpCallback;

public interface CaptureLeadCallback extends SpCallback<Boolean> {}
