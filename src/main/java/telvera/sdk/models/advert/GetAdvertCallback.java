package telvera.sdk.models.advert;

import telvera.sdk.interfaces.SpCallback;

/**
 * Callback delivering a {@link Banner}
 */
public interface GetAdvertCallback extends SpCallback<Banner> {
}
