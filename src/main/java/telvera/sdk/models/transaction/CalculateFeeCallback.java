package telvera.sdk.models.transaction;

import java.math.BigDecimal;

import telvera.sdk.interfaces.SpCallback;

/**
 * Callback that receives a calculated fee.
 */
public interface CalculateFeeCallback extends SpCallback<BigDecimal> {}
