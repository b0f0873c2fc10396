package telvera.sdk.models.billing;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * The description of a billing organisation for customers to see on printed documents
 */
@SuppressWarnings("unused")
public class BillingOrganisation {

    /**
     * Gson fills these fields by reflection using the annotated keys, so a key must match the
     * server's JSON exactly. A misspelt key leaves its field null without an error.
     */
    @SerializedName("billing_org_id")
    private UUID mBillingOrgId;

    @SerializedName("name")
    private String mName;

    @SerializedName("category")
    private String mCategory;

    @SerializedName("description")
    private String mDescription;

    /**
     * Returns the billing organisation ID
     *
     * @return a GUID that identifies this Billing Organisation within the TelveRa system
     */
    public UUID getBillingOrgId() {
        // Not marked @Nullable, yet nothing here sets the field, so it is null when the payload
        // has no "billing_org_id".
        return mBillingOrgId;
    }

    /**
     * Returns the name of the identifier for the Billing Organisation
     *
     * @return the string that human readable and is used to identify the billing organisation on the customer paper
     * receipt
     */
    @Nullable
    public String getName() {
        return mName;
    }

    /**
     * Returns the category of this billing organisation
     *
     * @return a string containing the category of the organisation. Categories can be refined later after the basic
     * billing functionality is in place
     */
    @Nullable
    public String getCategory() {
        return mCategory;
    }

    /**
     * Returns the description of this billing organisation
     *
     * @return a brief description of the billing organisation which can be shown on paper receipts as advertisment
     */
    @Nullable
    public String getDescription() {
        return mDescription;
    }
}
