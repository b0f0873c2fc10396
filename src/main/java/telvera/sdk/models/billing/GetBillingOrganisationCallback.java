package telvera.sdk.models.billing;

import java.util.List;

import telvera.sdk.interfaces.SpCallback;

/**
 * A callback when the list of billing organisations is available
 */
public interface GetBillingOrganisationCallback extends SpCallback<List<BillingOrganisation>> {
}
