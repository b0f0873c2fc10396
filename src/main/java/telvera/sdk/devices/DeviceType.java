package telvera.sdk.devices;

import android.support.annotation.Nullable;
import android.util.Log;

import java.security.InvalidParameterException;

/**
 * In every pattern, group 4 matches any run of '-', 'L' and 'E', including none, so after a match
 * it is never null.
 */
public enum DeviceType {
    //@formatter:off
    // The regex pattern is used to split the capture groups of fullName - "full name", "prefix", "rest of name", "bluetooth types"
    ANY ("^((WPC|WP|WPP|MPOS-)([0-9A-F]+))([\\-LE]*)$", ""),
    /**
     * Group 2 is just "WP". The single 0 or 2 after it is matched but not captured, so "WP0123-LE"
     * gives name "WP0123", prefix "WP" and suffix "-LE".
     */
    PESA_POD ("^((WP)(?:0|2){1}+([0-9A-F]+))([\\-LE]*)$","WP"), //any WP prefixed device will be PESA_POD except we'll exclude any
                                                                // -LE devices <low energy> by invalidating it in terminalFrom() method
    PESA_POD_2 ("^((WPC)([0-9A-F]+))([\\-LE]*)$", "WPC"),
    PESA_POD_2_PLUS ("^((WPP)([0-9A-F]+))([\\-LE]*)$", "WPP"),
    PESA_PAX ("^((MPOS-)([0-9A-F]+))([\\-LE]*)$", "MPOS-");
    //@formatter:on

    private final String mRegexPattern;
    private final String mPrefix;

    DeviceType(String regex, String prefix) {
        mRegexPattern = regex;
        mPrefix = prefix;
    }

    private static final String TAG = DeviceType.class.getName();

    /**
     * Skips ANY, whose prefix is empty. Logs and returns null for an unknown or null prefix.
     */
    @Nullable
    public static DeviceType fromPrefix(String prefix) {
        for (final DeviceType deviceType : DeviceType.values()) {
            if (deviceType == ANY) {
                continue;
            }
            if (deviceType.mPrefix.equals(prefix)) {
                return deviceType;
            }
        }
        Log.e(TAG, "Error retrieving deviceType from prefix", new InvalidParameterException("Unable to find device with prefix " + prefix));
        return null;
    }

    public String getRegexPattern() {
        return mRegexPattern;
    }

    public String getPrefix() {
        return mPrefix;
    }
}
