/*
 * Names an SpCallback specialised to a Boolean result and adds no methods.
 */
package telvera.sdk.models.transaction;

import telvera.sdk.interfaces.SpCallback;

public interface UploadImageCallback extends SpCallback<Boolean> {

}
