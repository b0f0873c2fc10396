/*
 * A server response error that also carries an ExtraDataContainer, stored as passed, so a catch
 * block can read it through getExtraDataContainer() alongside the message.
 */
package telvera.sdk.models.provider;

import telvera.sdk.error.SpServerResponseException;
import telvera.sdk.models.ExtraDataContainer;

public class SpProviderPostProcessingException extends SpServerResponseException
{
    private final ExtraDataContainer mExtraDataContainer;


    public SpProviderPostProcessingException(String errorMsg, ExtraDataContainer extraDataContainer)
    {
        super(errorMsg);
        mExtraDataContainer = extraDataContainer;
    }


    public ExtraDataContainer getExtraDataContainer()
    {
        return mExtraDataContainer;
    }
}
