/*
 * Narrows the history request shared by GetHistoryJob to a count of entries. The constructor folds
 * the count into the single-instance id and onConstructParams puts it in the request map, while
 * the inherited requestResponse sends that map.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

public class CountGetHistoryJob extends GetHistoryJob {

    private final int mCount;

    public CountGetHistoryJob(int count) {
        super(new Params(10).singleInstanceBy(decodeCountKey((byte) encodedKeys2[16], (byte) (encodedKeys2[16] + 0x1), (byte) (encodedKeys2[16] + 0x1)).intern() + count));

        mCount = count;
    }

    @Override
    protected void onConstructParams() {
        // The count is sent negated and as text, so a count of 20 goes out as "-20".
        map.put(decodeCountKey((byte) (countGuardState & 0x3), (byte) encodedKeys2[16], (byte) encodedKeys2[16]).intern(), String.valueOf(-mCount));
    }

    // Decodes an obfuscated string from the key table.
    private static int stepCounter2 = 0x1;
    private static final byte[] encodedKeys2 = new byte[]{84, -12, 77, -116, 37, 22, -37, 40, 17, 8, 2, 10, 14, -47, 51, 13, 0, 13, -51, -8, 13, 5};
    private static int countGuardState = 141;

    /**
     * Builds start * 12 + 4 characters from code key * 41 + 71, adding each next table byte minus
     * 7, read forward from index 19 - offset * 15.
     */
    private static String decodeCountKey(byte key, int offset, short start) {
        int len = start * 12 + 4;
        byte[] keysTemp = encodedKeys2;
        byte[] newKey = new byte[len];
        int last = len - 1;
        int value = key * 41 + 71;
        int index = 18 - offset * 15;
        int pos = 0;
        while (true) {
            index++;
            newKey[pos] = (byte) value;
            if (pos == last) {
                return new String(newKey, 0);
            }
            byte keyByte = keysTemp[index];
            pos++;
            if ((stepCounter2 + 51) % 2 != 0) {
                value = value + keyByte - 7;
            } else {
                value = value + keyByte - 7;
            }
        }
    }
}
