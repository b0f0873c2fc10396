package telvera.sdk.models.version;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Class containing version information.
 */
@SuppressWarnings("unused")
public class Version {

    /**
     * The major value.
     */
    @SerializedName("major")
    private int mMajor;

    /**
     * The minor value.
     */
    @SerializedName("minor")
    private int mMinor;

    /**
     * The build value.
     */
    @SerializedName("build")
    private int mBuild;

    /**
     * The string value representing version.
     */
    @SerializedName("version")
    private String mVersion;

    /**
     * The build date value.
     */
    @SerializedName("build_date")
    private Date mBuildDate;

    /**
     * An iteration for said build
     */
    @SerializedName("iteration")
    private int mIteration;

    /**
     * Instantiates a new version.
     */
    public Version() {
    }

    /**
     * Gets the major value.
     *
     * @return the major value
     */
    public int getMajor() {
        // Filled by Gson from the "major" key. It stays 0 when the key is absent, so 0 cannot be
        // told apart from a missing value. The same holds for minor, build and iteration.
        return mMajor;
    }

    /**
     * Gets the minor value.
     *
     * @return the minor value
     */
    public int getMinor() {
        return mMinor;
    }

    /**
     * Gets the build value.
     *
     * @return the build value
     */
    public int getBuild() {
        return mBuild;
    }

    /**
     * Gets the string value representing version.
     *
     * @return the string value representing version, <b>null</b> if not initialized
     */
    @Nullable
    public String getVersion() {
        // Null when the response has no "version" key. Nothing in this class derives it from
        // major, minor and build.
        return mVersion;
    }

    /**
     * Gets the build date.
     *
     * @return the build date, <b>null</b> if not set
     */
    @Nullable
    public Date getBuildDate() {
        // Parsed by the Date adapter registered in GsonModule. Null when "build_date" is absent.
        return mBuildDate;
    }

    /**
     * Gets the iteration.
     *
     * @return the iteration value.
     */
    public int getIteration() {
        return mIteration;
    }
}
