/*
 * Callback whose result is a list of Statistics records.
 */
package telvera.sdk.models.statistics;

import java.util.List;

import telvera.sdk.interfaces.SpCallback;

public interface GetStatisticsCallback extends SpCallback<List<Statistics>> {
}
