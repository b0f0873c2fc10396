/*
 * Reports the outcome of a version check as an exception with a Reason and, when known, the
 * Version involved. The message always comes from the caller, because these reasons carry no
 * string resources.
 */
package telvera.sdk.error;

import android.support.annotation.Nullable;

import com.telvera.sdk.core.error.SpException;

import telvera.sdk.models.version.Version;

public class SpVersionException extends SpException {

    private final Reason mReason;
    /**
     * Null when the caller had no Version to report, so getVersion can return null.
     */
    @Nullable private final Version mVersion;

    public SpVersionException(Reason reason, String detailMessage, @Nullable Version version) {
        super(detailMessage);
        mReason = reason;
        mVersion = version;
    }

    public Reason getReason() {
        return mReason;
    }

    @Nullable
    public Version getVersion() {
        return mVersion;
    }

    public enum Reason {
        UPGRADE_OPTIONAL,
        UPGRADE_MANDATORY,
        VERSION_CHECK_ERROR
    }
}
