/*
 * Queues a notification request for one email address and date range, leaving the request path and
 * retry behaviour to NotificationJob. The constructor fixes the queue key, onConstructParams puts
 * the address and UTC-formatted dates into the inherited map, and decode rebuilds each key from
 * the ENCODED delta table.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import java.util.Date;

import telvera.sdk.utils.DateUtils;

public class JournalJob extends NotificationJob {

    private static final byte[] ENCODED = {60, -108, 71, -125, 41, 10, 1, 0, -9, 15, -46, 9, -5, -7, 20, -29, 37, -15, 21, 6,
            20, -43, 45, -6, 5, 14, 5, -1, 7, 11, 5, 9, -7, 1, 7, -2, 2, 23, -7, 10, 3, -11, 10, 12, -8, 12, 7};
    private final String mEmailAddress;
    private final Date mFrom;
    private final Date mTo;


    /**
     * The single-instance key joins a decoded prefix with the address and both dates' toString
     * forms, so the queue holds at most one pending job for the same address and range.
     */
    public JournalJob(String emailAddress, Date from, Date to) {
        super(new Params(10).singleInstanceBy(
                decode((byte) ENCODED[18], (byte) (ENCODED[18] & 0xe), (byte) ENCODED[7]) + emailAddress + from + to));
        mEmailAddress = emailAddress;
        mFrom = from;
        mTo = to;
    }

    @Override
    protected void onConstructParams() {
        map.put(decode((byte) ENCODED[7], (byte) ENCODED[7], (byte) ENCODED[28]),
                decode((byte) ENCODED[19], (byte) ENCODED[40], (byte) ENCODED[14]));
        // Dates are formatted to UTC strings when the parameters are built, not when the job is
        // created.
        map.put(decode((byte) -ENCODED[44], (byte) ENCODED[40], (byte) ENCODED[5]), DateUtils.formatUtc(mFrom));
        map.put(decode((byte) -ENCODED[44], (byte) ENCODED[6], (byte) (ENCODED[9] + 1)), DateUtils.formatUtc(mTo));
        map.put(decode((byte) ENCODED[40], (byte) ENCODED[25], (byte) 26), mEmailAddress);
    }

    /**
     * Decodes an obfuscated string stored in {@link #ENCODED}.
     */
    private static String decode(byte startSeed, int lengthSeed, byte offsetSeed) {
        // Each character after the first is the previous one plus the next table byte minus 4,
        // reading from offsetSeed + 4 onward; for example, a lengthSeed of 3 gives 7 characters.
        int length = lengthSeed + 4;
        byte[] source = ENCODED;
        byte[] chars = new byte[length];
        int current = 116 - startSeed * 2;
        int index = offsetSeed + 4;
        int position = 0;
        while (true) {
            chars[position] = (byte) current;
            if (++position == length) {
                return new String(chars, 0).intern();
            }
            byte delta = source[index];
            index++;
            current = current + delta - 4;
        }
    }

}
