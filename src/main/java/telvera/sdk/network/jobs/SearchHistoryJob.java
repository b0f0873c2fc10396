/*
 * Fetches one page of transaction history filtered by a SearchHistoryParam. The constructor keeps
 * the page index and filter and derives a single-instance id from them. onConstructParams turns
 * the filter into this.map entries, and requestResponse sends that map to the history endpoint and
 * blocks on execute(). All key and path strings come from decodeString over sData.
 */
package telvera.sdk.network.jobs;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.Params;

import retrofit2.Response;

import telvera.sdk.TelveRa;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.history.History;
import telvera.sdk.utils.DateUtils;

public class SearchHistoryJob extends AuthenticatedJob<History> {

    private final int mPageIndex;
    @NonNull
    private final TelveRa.SearchHistoryParam mParam;

    private static final byte[] sData = new byte[]{17, -61, -80, 94, -13, -32, -1, -10, -30, -22, -7, -4, -18, -28, -13, -32, -1, -10, -30, -2, -27, -7, -13, -32, -1, -10, -24, -22, -12, -7, -16, -28, 4, -30, -2, -27, -7, -33, -12, -15, -2, -24, -4, -37, 11, -35, -21, -3, -4, -28, -12, -1, -28, -6, -7, -26, -2, -30, -22, -7, -4, -18, -28, -13, -32, -1, -10, -36, -20, -6, -4, -35, -14, -3, -22, -18, -6, -25, 3, -34, -4, -21, -14, 0, -34, -2, -29, -12, -14, -14, -20, -1, -9, -19, -27, -4, -16, -3, -38, 10, -17, -27, -17, -21, -8, -21, -1, -11, -32, 0, -20, 17, -48, -25, -16, -10, -18, -22, -33, -11, -32, 0, -20, 17, -48, -25, -16, -10, -18, -22, 48, -13, 2, -28, -20, 3, -17, -32, -4, -21, -14, 0, -34, -2, -16, -14, -28, -2, -24, -4, -17, -26, -15, -11, -20, 0, -17, -27, -17, -21, -8, -21, 0, -21, -13, -2, -29, -12, -14, -14, -20, -1, -9, -19, -27, -4, -16, -13, 2, -28, -20, 3, -17, -32, -4, -21, -14, 0, -20, -12, -34, 0, -30, -4, -19, -7, -9, -22, -27, -12, -13, -1, -30, -15, -7, -8, -14, -10, -35, -16, 4, -34, -16, -13, -13, 2, -28, -20, 3, -17, -32, -4, -21, -14, 0, -20, -12, -34, 0, -30, -4, -19, -7, -9, -36, -10, -13, 2, -28, -20, 3, -17, -32, -4, -21, -14, 0, -36, -20, -6, -4, -9, -21, -24, -22, -7, -1, -25, -10};
    /**
     * Mutable static mixed into several key arguments below, so changing it changes which bytes
     * those keys are built from.
     */
    private static int sKeySeed = 136;

    public SearchHistoryJob(int pageIndex, @NonNull TelveRa.SearchHistoryParam param) {
        // The id joins a decoded prefix, the page index and param.toString(), so two jobs collide
        // only when the page and the filter's string form both match.
        super(new Params(10).singleInstanceBy(
                decodeString((byte) sData[83], (byte) sData[44], (short) 118) + pageIndex + param.toString()), History.class);
        mPageIndex = pageIndex;
        mParam = param;
    }

    @Override
    Response<SpResponse<History>> requestResponse() throws Exception {
        // execute() blocks the calling thread until the response arrives.
        return getApiService().getHistory(decodeString((byte) (-sData[5]), (byte) sData[99], (short) 130), this.map).execute();
    }

    @Override
    protected void onConstructParams() {
        // The page index and isAll are always sent, while every other filter is sent only when it
        // is set.
        this.map.put(decodeString((byte) -sData[86], (byte) -sData[6], (short) 74), this.mPageIndex);
        this.map.put(decodeString((byte) -sData[72], (byte) sData[83], (short) (sData[83] | 0x55)), this.mParam.isAll);
        if (this.mParam.transactionReference != null) {
            // The transactionReference, minDate, maxDate and transactionTypeEnumId keys share the
            // first argument -sData[37], so their decoded keys begin with the same char.
            this.map.put(decodeString((byte) -sData[37], (byte) -sData[12], (short) 105), this.mParam.transactionReference);
        }
        if (this.mParam.minDate != null) {
            // Dates are sent as UTC strings via DateUtils.formatUtc.
            this.map.put(decodeString((byte) -sData[37], (byte) -sData[9], (short) 59), DateUtils.formatUtc(this.mParam.minDate));
        }
        if (this.mParam.maxDate != null) {
            this.map.put(decodeString((byte) -sData[37], (byte) -sData[68], (short) (-sData[9])), DateUtils.formatUtc(this.mParam.maxDate));
        }
        if (this.mParam.minAmount != null) {
            // The minAmount and maxAmount keys have the same length and first char and differ only
            // in the sData offset they read from.
            this.map.put(decodeString((byte) -sData[55], (byte) -sData[10], (short) 83), this.mParam.minAmount);
        }
        if (this.mParam.maxAmount != null) {
            this.map.put(decodeString((byte) -sData[55], (byte) -sData[10], (short) (sKeySeed + 3)), this.mParam.maxAmount);
        }
        if (this.mParam.transactionStatus != null) {
            // Status and settlementCode are sent as their getEnumId() values.
            this.map.put(decodeString((byte) 31, (byte) sData[99], (short) 71), this.mParam.transactionStatus.getEnumId());
        }
        if (this.mParam.serialNumber != null) {
            this.map.put(decodeString((byte) -sData[5], (byte) sData[99], (short) (sKeySeed | 0x31)), this.mParam.serialNumber);
        }
        if (this.mParam.cardNumber != null) {
            // The card filters share the first argument -sData[30], so their keys start with the
            // same char and differ in length and offset.
            this.map.put(decodeString((byte) -sData[30], (byte) -sData[104], (short) ((byte) -sData[104] | 0xE0)), this.mParam.cardNumber);
        }
        if (this.mParam.cardType != null) {
            this.map.put(decodeString((byte) -sData[30], (byte) -sData[53], (short) (sKeySeed | 0x25)), this.mParam.cardType);
        }
        if (this.mParam.cardHolderName != null) {
            this.map.put(decodeString((byte) -sData[30], (byte) -sData[4], (short) 214), this.mParam.cardHolderName);
        }
        if (this.mParam.cardName != null) {
            this.map.put(decodeString((byte) -sData[30], (byte) -sData[53], (short) ((byte) -sData[53] | 0xD8)), this.mParam.cardName);
        }
        if (this.mParam.currencySymbol != null) {
            this.map.put(decodeString((byte) -sData[30], (byte) -sData[28], (short) 199), this.mParam.currencySymbol);
        }
        if (this.mParam.settlementCode != null) {
            this.map.put(decodeString((byte) -sData[5], (byte) sData[44], (short) -sData[45]), this.mParam.settlementCode.getEnumId());
        }
        if (this.mParam.authorisationResponseCode != null) {
            this.map.put(decodeString((byte) -sData[72], (byte) -sData[26], (short) 165), this.mParam.authorisationResponseCode);
        }
        // Negative values are left out, while zero and above are sent.
        if (this.mParam.transactionTypeEnumId >= 0) {
            this.map.put(decodeString((byte) -sData[37], (byte) -sData[46], (short) sData[83]), this.mParam.transactionTypeEnumId);
        }
    }

    // Decodes an obfuscated string from sData.
    private static String decodeString(byte b, short s, short s2) {
        // The value starts at b + 83, and each following char subtracts sData[index] + 15, with
        // index rising from 235 - s2 before each read. The result has s + 3 chars, so for s2 = 118
        // the first read is sData[118].
        int value = b + 83;
        int index = 235 - s2;
        byte[] bArr = new byte[s + 3];
        for (int i = 0; ; i++) {
            bArr[i] = (byte) value;
            if (i == bArr.length - 1) {
                // Interning makes equal keys decoded on different calls the same String instance.
                return new String(bArr, 0).intern();
            }
            index++;
            value = value - sData[index] - 15;
        }
    }
}
