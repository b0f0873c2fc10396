/*
 * Specializes SpCallback with History as its result type.
 */
package telvera.sdk.models.history;

import telvera.sdk.interfaces.SpCallback;

public interface GetHistoryCallback extends SpCallback<History>{}
