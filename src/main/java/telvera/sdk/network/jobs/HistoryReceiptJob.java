/*
 * Builds a receipt-history request for a date range. The constructor keys the job by a decoded
 * prefix plus the text of both dates, so each range gets its own single-instance key.
 * onConstructParams puts the two formatted dates and the HISTORY receipt type id into the
 * inherited map under decoded keys.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import java.util.Date;

import telvera.sdk.TelveRa;
import telvera.sdk.utils.DateUtils;

public class HistoryReceiptJob extends ReceiptJob {

    // Encoded string data read by decode()
    private static final byte[] ENCODED = {35, 102, 56, -78, 13, -1, -3, 24, -25, 41, -11, 25, 10, 38, 23, -26, 27, 6,
            10, 12, 15, 12, -50, 24, -39, 49, -2};

    private final Date mFrom;
    private final Date mTo;

    public HistoryReceiptJob(Date _from, Date _to) {
        // ENCODED[5] + 1 is 0, startKey is 0 | 0x2d = 45, and the offset is 45 & 0x1b = 9, so the
        // prefix is 11 long and reads ENCODED[13..22]. Date.toString supplies the date text, or
        // "null" for a null date.
        super(new Params(10).singleInstanceBy(decode((byte) (ENCODED[5] + 1), (byte) ((ENCODED[5] + 1) | 0x2d),
                (byte) (((ENCODED[5] + 1) | 0x2d) & 0x1b)).intern() + _from + _to));
        mFrom = _from;
        mTo = _to;
    }

    @Override
    protected void onConstructParams() {
        // lengthKey 4 and offset -ENCODED[6] = 3 give a length-7 key from ENCODED[7..12].
        map.put(decode((short) 4, (byte) 16, (byte) -ENCODED[6]).intern(), DateUtils.formatUtc(mFrom));
        // ENCODED[17] is 6 and ENCODED[20] + 1 is 16, so the key is 5 long and reads
        // ENCODED[23..26], the end of the table.
        map.put(decode(ENCODED[17], (byte) (ENCODED[20] + 1), (byte) (ENCODED[20] + 1 + 3)).intern(),
                DateUtils.formatUtc(mTo));
        // With lengthKey 7 and offset 0, this key is 4 long and reads ENCODED[4..6].
        map.put(decode((byte) (ENCODED[17] + 1), (byte) (ENCODED[5] + 1), (byte) (ENCODED[5] + 1)).intern(),
                TelveRa.ReceiptType.HISTORY.getEnumId());
    }

    // Builds a string from the encoded data
    private static String decode(short lengthKey, byte startKey, short offsetKey) {
        // A lengthKey of 11 gives an empty array and the first write throws; above 11 the size is
        // negative. Each step adds ENCODED[index] - 8.
        int length = 11 - lengthKey;
        byte[] out = new byte[length];
        int index = offsetKey + 4;
        int value = 116 - startKey;
        int i = 0;
        while (true) {
            out[i] = (byte) value;
            if (i == length - 1) {
                return new String(out, 0);
            }
            value = value + ENCODED[index] - 8;
            index++;
            i++;
        }
    }

}
