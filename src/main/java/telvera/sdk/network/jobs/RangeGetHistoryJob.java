/*
 * Builds a history request limited to a date range. The constructor keeps both bounds and derives
 * a queue id from a decoded prefix plus the two dates. onConstructParams then adds both bounds to
 * the inherited map as UTC strings, for GetHistoryJob to send.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import java.util.Date;

import telvera.sdk.utils.DateUtils;

public class RangeGetHistoryJob extends GetHistoryJob {

    private final Date mFrom;
    private final Date mTo;

    private static final byte[] sData = new byte[]{71, -26, 22, -30, -19, 30, -36, 16, -20, -5, -19, 44, -44, 7, -33, -18, 41, -36, -13, -4, 2, -6, -10, 36, -18, -16, 4, -1, 40};

    public RangeGetHistoryJob(Date from, Date to) {
        // Jobs with equal from and to share one single-instance id, and a null date shows up as
        // "null" in that id.
        super(new Params(10).singleInstanceBy(
                (decodeString((byte) (sData[27] + 1), (byte) -sData[27], (byte) (-sData[27] |  0xA)).intern()) + from + to));
        mFrom = from;
        mTo = to;
    }

    @Override
    protected void onConstructParams() {
        map.put((decodeString((byte) (-sData[9]), (byte) (-sData[9] - 5), (byte) sData[20])).intern(), DateUtils.formatUtc(mFrom));
        map.put((decodeString((byte) sData[20], (byte) (sData[20] - 2), (byte) (sData[20] - 2))).intern(), DateUtils.formatUtc(mTo));
    }

    // Decodes an obfuscated string from sData.
    private static String decodeString(byte b, short s, int length) {
        // The result has length + 5 chars. The first is 100 - s * 29, and each following char
        // subtracts sData[index] + 3, with index raised before each read.
        byte[] bArr = new byte[length + 5];
        int index = 13 - b * 2;
        int value = 100 - s * 29;
        for (int i = 0; ; i++) {
            index++;
            bArr[i] = (byte) value;
            if (i == bArr.length - 1) {
                return new String(bArr, 0);
            }
            value = value - sData[index] - 3;
        }
    }
}
