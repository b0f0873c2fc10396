package telvera.sdk.models.version;

import telvera.sdk.interfaces.SpCallback;

/**
 * Interface for on get version response callback.
 */
public interface GetVersionCallback extends SpCallback<Version> {
}
