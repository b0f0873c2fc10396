package telvera.sdk.models.transaction;

import android.graphics.Bitmap;

import telvera.sdk.interfaces.SpCallback;

/**
 * Callback that receives a signature as a bitmap.
 */
public interface GetSignatureCallback extends SpCallback<Bitmap> {

}
