package telvera.sdk.models.currency;

import java.util.List;

import telvera.sdk.interfaces.SpCallback;

/**
 * A callback when the list of available currencies is available
 */
public interface GetAvailableCurrenciesCallback extends SpCallback<List<Currency>> {
}
