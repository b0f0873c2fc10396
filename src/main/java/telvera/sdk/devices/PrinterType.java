/*
 * Lists the printer models recognised from Bluetooth names, each with a name regex and a prefix.
 * ANY's regex accepts every listed prefix, and fromPrefix maps a matched prefix back to a concrete
 * type, skipping ANY.
 */
package telvera.sdk.devices;

import java.security.InvalidParameterException;

import telvera.sdk.log.SpLogger;

public enum PrinterType {
    //@formatter:off
    // The regex pattern is used to split the capture groups of fullName - "full name", "prefix", "rest of name", "bluetooth types"
    ANY ("^((RPP|WPP|MPD)(\\-?[0-9A-Z]+))([\\-LE]*)$", ""),
    PESA_PRINT ("^((RPP)(\\-?[0-9A-Z])+)$","RPP"),
    PESA_PRINT_MPD ("^((MPD)([0-9])+)$","MPD"),
    /**
     * Reuses DeviceType's pattern and prefix, so a WPP device can be accepted both as a terminal
     * and as a printer.
     */
    PESA_POD_2_PLUS (DeviceType.PESA_POD_2_PLUS.getRegexPattern(), DeviceType.PESA_POD_2_PLUS.getPrefix());
    //@formatter:on

    private final String mRegexPattern;
    private final String mPrefix;


    PrinterType(String regex, String prefix) {
        mRegexPattern = regex;
        mPrefix = prefix;
    }


    public String getRegexPattern() {
        return mRegexPattern;
    }

    public static PrinterType fromPrefix(String prefix) {
        for (final PrinterType printerType : PrinterType.values()) {
            if (printerType == ANY) {
                continue;
            }
            if (printerType.mPrefix.equals(prefix)) {
                return printerType;
            }
        }
        // Logs and returns null instead of throwing; the exception is built only so that it can be
        // logged.
        SpLogger.e(new InvalidParameterException("Unable to find printer with prefix " + prefix), "Error retrieving PrinterType from prefix");
        return null;
    }
}
