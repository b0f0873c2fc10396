/*
 * Read-only model that Gson fills from JSON by the @SerializedName keys, with acquiring_ins_id
 * parsed into a UUID. With no setters, values come from deserialization; a missing active key
 * leaves isActive false and missing strings stay null, as the @Nullable getters mark.
 */
package telvera.sdk.models.institutions;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class AcquiringInstitution {

    @SerializedName("acquiring_ins_id")
    private UUID mAcquiringInsId;
    @SerializedName("name")
    private String mName;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("aiic")
    private String mAiic;
    @SerializedName("active")
    private boolean mActive;

    public UUID getAcquiringInsId() {
        return mAcquiringInsId;
    }

    @Nullable
    public String getName() {
        return mName;
    }

    @Nullable
    public String getDescription() {
        return mDescription;
    }

    @Nullable
    public String getAiic() {
        return mAiic;
    }

    public boolean isActive() {
        return mActive;
    }
}
