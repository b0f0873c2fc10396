/*
 * Plain data record that Gson fills from the JSON keys named in its annotations. EmvSettings' type
 * adapter deserializes each element of the "AIDs" array into one of these and keys its app map by
 * getAid(), so that value decides which entry a lookup finds. The getters only return the stored
 * fields, and toString dumps them all for logging.
 */
package telvera.sdk.models.device;

import com.google.gson.annotations.SerializedName;

/**
 * Defines EMV parameters for issuer/acquirer pairs
 */
@SuppressWarnings("unused")
public class EmvApp {
    /**
     * Used as the key in EmvSettings' app map, so two apps with the same aid keep only the later
     * one.
     */
    @SerializedName("aid")
    private String mAid;

    @SerializedName("name")
    private String mName;

    @SerializedName("floor_limit")
    private int mFloorLimit;

    @SerializedName("threshold")
    private int mThreshold;

    /**
     * The JSON key differs from the field name, so the field can be renamed freely but changing
     * the annotation changes the wire format.
     */
    @SerializedName("action_denial")
    private String mTACDenial;

    @SerializedName("action_online")
    private String mTACOnline;

    @SerializedName("action_default")
    private String mTACDefault;

    @SerializedName("acquirer_id")
    private String mAcquirerId;

    @SerializedName("d_dol")
    private String mDDol;

    @SerializedName("t_dol")
    private String mTDol;

    /**
     * Filled from the JSON key "avn" and exposed as getVersion.
     */
    @SerializedName("avn")
    private String mVersion;

    public String getAid() {
        return mAid;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns 0 when the JSON omits the key, since the int field keeps its default.
     */
    public int getFloorLimit() {
        return mFloorLimit;
    }

    public int getThreshold() {
        return mThreshold;
    }

    public String getTACDenial() {
        return mTACDenial;
    }

    public String getTACOnline() {
        return mTACOnline;
    }

    public String getTACDefault() {
        return mTACDefault;
    }

    public String getAcquirerId() {
        return mAcquirerId;
    }

    public String getDDol() {
        return mDDol;
    }

    public String getTDol() {
        return mTDol;
    }

    public String getVersion() {
        return mVersion;
    }

    @Override
    public String toString() {
        // String fields are quoted and print as 'null' when absent; the ints print their value, 0
        // if unset.
        return "EmvApp{" +
                "mAid='" + mAid + '\'' +
                ", mName='" + mName + '\'' +
                ", mFloorLimit=" + mFloorLimit +
                ", mThreshold=" + mThreshold +
                ", mTACDenial='" + mTACDenial + '\'' +
                ", mTACOnline='" + mTACOnline + '\'' +
                ", mTACDefault='" + mTACDefault + '\'' +
                ", mAcquirerId='" + mAcquirerId + '\'' +
                ", mDDol='" + mDDol + '\'' +
                ", mTDol='" + mTDol + '\'' +
                ", mVersion='" + mVersion + '\'' +
                '}';
    }
}
