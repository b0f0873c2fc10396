/*
 * Requests one page of history by reusing GetHistoryJob with an added page index and an
 * all-records flag. The single-instance key joins a decoded prefix, the page index and the flag,
 * so each page and flag combination gets its own key. onConstructParams adds both values to the
 * inherited map; the request itself comes from the parent class.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

public class PageGetHistoryJob extends GetHistoryJob {
    private final int mPageIndex;

    public PageGetHistoryJob(int pageIndex, boolean getAll) {
        super(new Params(10).singleInstanceBy(decodeString((byte) encodedTable[10], (byte) -encodedTable[11], (byte) encodedTable[10]).intern() + pageIndex + getAll));
        mPageIndex = pageIndex;
        mGetAll = getAll;
    }

    /**
     * Although declared after the constructor, this final field is still assigned once in it.
     */
    private final boolean mGetAll;

    @Override
    protected void onConstructParams() {
        // Both values go in as strings, so page 3 with the flag set is sent as "3" and "true".
        map.put(decodeString((byte) -encodedTable[15], (byte) encodedTable[10], (byte) (encodedTable[10] | 41)).intern(), String.valueOf(mPageIndex));
        map.put(decodeString((byte) -encodedTable[12], (byte) (keySeed & 7), (byte) 26).intern(), String.valueOf(mGetAll));
    }

    private static final byte[] encodedTable = {
            73, 80, -94, -80, -35, -20, 39, -38, -15, -6, 0, -8, -12, 36, -22, -11, -3, 38, -16, -5, 10, -11, -3
    };
    private static int keySeed = 33;

    /**
     * The length is 15 minus the first argument, and the first character is the third argument
     * plus 71. Deltas are read from a pre-incremented index starting at 20 minus twice the second
     * argument. Each next character subtracts 5 plus the delta, so a delta of 0 lowers the code by
     * 5.
     */
    private static String decodeString(int defaultNameLength2, int defaultNameMask, int defaultNameMask2) {
        final int defaultNameLength = 0 - 0 - defaultNameLength2 + (16 - 1);
        final byte[] table = encodedTable;
        final byte[] defaultName = new byte[defaultNameLength];
        int defaultIndex = defaultNameLength - 1;
        int charCode = defaultNameMask2 + 71;
        int tableIndex = 19 - defaultNameMask * 2;
        int i = 0;
        while (true) {
            defaultName[i] = (byte) charCode;
            if (i == defaultIndex) {
                return new String(defaultName, 0);
            }
            i++;
            byte delta = table[++tableIndex];
            charCode -= 5 + delta;
        }
    }
}
