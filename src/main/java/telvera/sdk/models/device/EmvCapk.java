/*
 * Plain data record that Gson fills from the JSON keys named in its annotations. EmvSettings' type
 * adapter turns each element of the "CAPKs" array into one of these and files it in a two-level
 * map: first by getRid(), then by getKeyIndex(). The getters only return the stored fields.
 */
package telvera.sdk.models.device;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A certificate authority public key used for EMV
 */
public class EmvCapk {
    /**
     * Outer grouping key in EmvSettings' key map; keys sharing a rid land in one group.
     */
    @SerializedName("rid")
    private String mRid;

    /**
     * Inner key within a rid group, so a second key with the same rid and index replaces the
     * first.
     */
    @SerializedName("key_index")
    private String mKeyIndex;

    /**
     * Parsed into a Date by the Gson instance doing the deserialization, so its accepted text
     * format follows that instance's settings.
     */
    @SerializedName("expiry_date")
    private Date mExpiryDate;

    @SerializedName("arithmetic_index")
    private String mArithmeticIndex;

    @SerializedName("hash_index")
    private String mHashIndex;

    @SerializedName("exponent")
    private String mExponent;

    @SerializedName("modulo")
    private String mModulo;

    @SerializedName("checksum")
    private String mChecksum;


    public String getRid() {
        return mRid;
    }

    public String getKeyIndex() {
        return mKeyIndex;
    }

    public Date getExpiryDate() {
        return mExpiryDate;
    }

    public String getArithmeticIndex() {
        return mArithmeticIndex;
    }

    public String getHashIndex() {
        return mHashIndex;
    }

    public String getExponent() {
        return mExponent;
    }

    public String getModulo() {
        return mModulo;
    }

    public String getChecksum() {
        return mChecksum;
    }

    @Override
    public String toString() {
        // Prints the date through Date.toString and every string field quoted.
        return "EmvCapk{" +
                "mRid='" + mRid + '\'' +
                ", mKeyIndex='" + mKeyIndex + '\'' +
                ", mExpiryDate=" + mExpiryDate +
                ", mArithmeticIndex='" + mArithmeticIndex + '\'' +
                ", mHashIndex='" + mHashIndex + '\'' +
                ", mExponent='" + mExponent + '\'' +
                ", mModulo='" + mModulo + '\'' +
                ", mChecksum='" + mChecksum + '\'' +
                '}';
    }
}
