/*
 * The same Boolean SpCallback specialisation, adding no methods of its own.
 */
package telvera.sdk.models.transaction;

import telvera.sdk.interfaces.SpCallback;

public interface UploadSignatureCallback extends SpCallback<Boolean> {

}
