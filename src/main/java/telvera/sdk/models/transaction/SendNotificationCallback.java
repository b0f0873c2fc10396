package telvera.sdk.models.transaction;

import telvera.sdk.interfaces.SpCallback;

/**
 * Callback that receives the result of sending a notification.
 */
public interface SendNotificationCallback extends SpCallback<Boolean> {}
