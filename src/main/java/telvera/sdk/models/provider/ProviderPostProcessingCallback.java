/*
 * An SpCallback fixed to ExtraDataContainer results, adding no members of its own.
 */
package telvera.sdk.models.provider;

import telvera.sdk.interfaces.SpCallback;
import telvera.sdk.models.ExtraDataContainer;

public interface ProviderPostProcessingCallback extends SpCallback<ExtraDataContainer>
{
}
