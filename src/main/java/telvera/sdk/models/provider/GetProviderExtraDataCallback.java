package telvera.sdk.models.provider;

import telvera.sdk.interfaces.SpCallback;
import telvera.sdk.models.ExtraDataContainer;

/**
 * Should pass in a callback to retrieve extra data from a provider
 */
public interface GetProviderExtraDataCallback extends SpCallback<ExtraDataContainer>
{
}
