package telvera.sdk.models.transaction;

import java.util.List;

import telvera.sdk.interfaces.SpCallback;

/**
 * Callback for the instalment query.
 */
public interface GetInstalmentsCallback extends SpCallback<List<Instalment>> {}
