/*
 * Compares the version returned by a server with a local version string split into major, minor
 * and build. Two outcomes are stored in shared preferences: the remote iteration, which is always
 * stored, and, on a pass, a verified flag plus the formatted remote version. A newer remote major,
 * or the same major with a newer minor, throws UPGRADE_MANDATORY. Only a newer build throws
 * UPGRADE_OPTIONAL. Preference keys, the delimiter and log text come from decodeString, so the
 * readers getIterator and isVerified must pass exactly the same arguments as the writers.
 */
package telvera.sdk.utils;

import android.content.Context;

import com.telvera.sdk.core.SharedPreferenceUtils;

import java.util.Locale;

import telvera.sdk.R;
import telvera.sdk.error.SpVersionException;
import telvera.sdk.log.SpLogger;
import telvera.sdk.models.version.Version;

public class VersionHandler {

    public static void handleVersionResponse(Version version, Context context) throws SpVersionException {
        int remoteMajor = version.getMajor();
        int remoteMinor = version.getMinor();
        int remoteBuild = version.getBuild();

        String localVersion = decodeString((byte) (encodedBytes[1]), (short) 165, (byte) 22);
        String delimiter = decodeString((byte) 23, (short) (encodedBytes[0] + 1), (byte) encodedBytes[165]);

        // split takes the delimiter as a regular expression. Parts after the third are ignored.
        String[] splitLocalVersion = localVersion.split(delimiter);
        boolean invalidLocalVersion = splitLocalVersion.length < 3;
        if (invalidLocalVersion) {
            String message = localVersion;
            SpLogger.e(decodeString((byte) (encodedBytes[156]), (short) (encodedBytes[156]), (byte) encodedBytes[13]),
                    message
            );
            // Thrown before anything is saved, so the stored iteration and flags stay as they
            // were.
            throw new SpVersionException(SpVersionException.Reason.VERSION_CHECK_ERROR,
                    context.getString(R.string.sp__version_check_error),
                    version
            );
        }

        // Integer.parseInt throws NumberFormatException if a part is not a whole number; the
        // three-part check above does not catch that.
        int localMajor = Integer.parseInt(splitLocalVersion[0]);
        int localMinor = Integer.parseInt(splitLocalVersion[1]);
        int localBuild = Integer.parseInt(splitLocalVersion[2]);
        // Uses the same arguments as getIterator, so both address the same preference. The
        // iteration is saved before the comparison, so it is updated even when an upgrade
        // exception follows.
        String key = decodeString((byte) (encodedBytes[20]), (short) encodedBytes[53],
                (byte) encodedBytes[20]);
        SharedPreferenceUtils.savePreferenceInt(context, key, version.getIteration());

        // The remote numbers go into the decoded format in the order major, minor, build. The
        // result is what storeVerifiedVersion saves and what the mandatory-upgrade message shows.
        String formattedString = String.format(Locale.ENGLISH,
                decodeString((byte) (encodedBytes[140]), (short) 115,
                        (byte) -encodedBytes[174]),
                remoteMajor, remoteMinor, remoteBuild
        );
        SpLogger.i(decodeString((byte) 48, (short) 140, (byte) encodedBytes[13]),
                localVersion
        );
        SpLogger.d(decodeString((byte) 32, (short) 169,
                (byte) encodedBytes[4]),
                localVersion,
                version.getVersion(),
                formattedString
        );
        // Examples against a local 2.3.4: remote 3.0.0 or 2.4.0 is mandatory, 2.3.5 is optional,
        // and 2.3.4, 2.2.9 or 1.9.9 passes. A lower part passes as soon as the higher part is
        // older, so remote 1.9.9 passes even with a higher minor.
        boolean majorUpToDate = remoteMajor <= localMajor;
        if (majorUpToDate) {
            if (remoteMajor == localMajor) {
                stateB = (stateA + 23) % 128;
                if (remoteMinor <= localMinor) {
                    if (remoteMinor == localMinor) {
                        if (remoteBuild <= localBuild) {
                            // same MAJOR and MINOR, remote BUILD not newer
                            // PASS
                            storeVerifiedVersion(context, formattedString);
                        } else { // same MAJOR and MINOR, newer remote BUILD
                            // FAIL -> OPTIONAL UPDATE
                            SpVersionException ex = new SpVersionException(
                                    SpVersionException.Reason.UPGRADE_OPTIONAL,
                                    context.getString(R.string.sp__sdk_needs_update),
                                    version
                            );
                            // The optional case builds its message without formattedString, unlike
                            // throwMandatoryUpgrade, and it never sets the verified flag.
                            SpLogger.e(ex, decodeString((byte) 29, (short) 93,
                                    (byte) encodedBytes[52]
                            ));
                            throw ex;
                        }
                    } else { // same MAJOR, older remote MINOR
                        // PASS
                        storeVerifiedVersion(context, formattedString);
                    }
                } else { // same MAJOR, newer remote MINOR
                    // FAIL -> MANDATORY UPDATE
                    stateB = (stateA + 1) % 128;
                    throwMandatoryUpgrade(context, formattedString, version);
                }
            } else { // older remote MAJOR
                // PASS
                storeVerifiedVersion(context, formattedString);
            }
        } else { // newer remote MAJOR
            // FAIL -> MANDATORY UPDATE
            stateA = (stateB + 113) % 128;
            throwMandatoryUpgrade(context, formattedString, version);
        }
    }

    /**
     * Writes the verified flag that isVerified reads, with identical decodeString arguments, then
     * the formatted remote version under a second key. Nothing here sets the flag back to false.
     */
    private static void storeVerifiedVersion(Context context, String formattedString) {
        SpLogger.i(decodeString((byte) 29, (short) 123,
                (byte) (encodedBytes[18])));
        String name = decodeString((byte) (encodedBytes[20]),
                (short) (encodedBytes[15]),
                (byte) (encodedBytes[20])
        );
        SharedPreferenceUtils.savePreferenceBoolean(context, name, true);
        String versionKey = decodeString((byte) (encodedBytes[20]),
                (short) -encodedBytes[13],
                (byte) (encodedBytes[18])
        );
        SharedPreferenceUtils.savePreferenceString(context, versionKey, formattedString);
    }

    /**
     * Always throws after logging, so callers never continue past it. formattedString fills the
     * message's format argument.
     */
    private static void throwMandatoryUpgrade(Context context, String formattedString, Version version) {
        SpVersionException ex = new SpVersionException(SpVersionException.Reason.UPGRADE_MANDATORY,
                context.getString(R.string.sp__sdk_needs_update, formattedString),
                version
        );
        SpLogger.e(ex, decodeString((byte) 29, (short) 190,
                (byte) encodedBytes[45]));
        throw ex;
    }

    /**
     * Returns 0 until handleVersionResponse has stored an iteration.
     */
    public static int getIterator(Context context) {
        String key = decodeString((byte) (encodedBytes[20]), (short) encodedBytes[53],
                (byte) encodedBytes[20]);
        return SharedPreferenceUtils.getPreferenceInt(context, key, 0);
    }

    /**
     * Returns false until a version check has passed at least once.
     */
    public static boolean isVerified(Context context) {
        String key = decodeString(
                (byte) encodedBytes[20],
                (short) encodedBytes[15],
                (byte) encodedBytes[20]
        );
        return SharedPreferenceUtils.getPreferenceBoolean(context, key, false);
    }

    /**
     * Builds 27 - size bytes. The first byte is 115 - start. index is incremented before each
     * read, so the first delta comes from offset + 5, and each later byte is the previous value
     * minus the delta minus 1. For example, size 23 gives 4 bytes using deltas at offset + 6 to
     * offset + 8. The chars are the bytes read with hibyte 0, and the result is interned.
     */
    private static String decodeString(int start, short offset, byte size) {
        int length = 27 - size;
        byte[] source = encodedBytes;
        byte[] result = new byte[length];
        int last = length - 1;
        int value = 115 - start;
        int index = offset + 4;
        int position = 0;
        while (true) {
            index++;
            result[position] = (byte) value;
            if (position == last) {
                return new String(result, 0).intern();
            }
            position++;
            value = value - source[index] - 1;
            stateB = (stateA + 123) % 128;
        }
    }

    private static final byte[] encodedBytes = {121, 64, -3, 98, 5, 11, -18, -3, 20, -18, 10, -15, 17, 1, -24, 16,
            -14, -2, 9, -7, 0, 5, 11, -18, -3, 20, -18, 10, -15, 17, 1, -24, 16, -14, -2, 9, -7, 0, 14, -24, 16, -14,
            8, 2, -4, 3, 0, -38, -9, 20, -12, 2, 4, 67, -87, 16, -14, -2, 9, -7, 0, 77, -79, 12, -13, 7, 67, 0, -6,
            -13, 12, -80, 5, 11, -18, -3, 20, -18, 10, -15, 17, 1, -24, 16, -14, -2, 9, -7, 0, 14, -11, -12, 14, -14,
            16, -20, 4, -4, -16, -14, -2, 9, -7, 0, 77, -80, -2, -5, 10, -7, 0, 12, -12, 75, -86, 4, 11, 2, -20, 14,
            -64, 53, 8, -64, 53, 8, -64, 45, -16, -14, -2, 9, -7, 0, 77, -86, 4, 79, -85, 4, 78, -69, 2, -20, 14, -38,
            2, 1, -9, 1, -6, 6, 70, -52, 14, -8, 42, -87, 16, -14, -2, 9, -7, 0, 51, 25, -6, -13, 12, -80, 4, -9, 7,
            -6, -19, -14, -5, 16, -14, 55, 25, -6, -14, 13, -80, 82, -78, 3, -6, 51, 25, -6, -15, 14, -80, -16, -14,
            -2, 9, -7, 0, 77, -78, 11, -14, 9, 2, -20, 4, -4, -8, 88, -86, 4, 11, 2, -20, 14};

    // state counters; the decoded strings don't depend on them
    private static int stateA = 0, stateB = 1;
}
