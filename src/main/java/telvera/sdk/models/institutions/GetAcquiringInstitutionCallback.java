/*
 * Specializes SpCallback with a list of AcquiringInstitution as its result.
 */
package telvera.sdk.models.institutions;

import java.util.List;

import telvera.sdk.interfaces.SpCallback;

public interface GetAcquiringInstitutionCallback extends SpCallback<List<AcquiringInstitution>> {

}
