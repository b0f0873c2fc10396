/*
 * Looks up card information on the server by BIN. The constructor copies the values it needs out
 * of TlvData (BIN, track-2 KSN, entry method, and the AID only for EMV data) into final fields,
 * and keys the job by the full PAN. onConstructParams puts these values into the inherited map
 * together with the transaction type, currency id and loyalty flag. requestResponse sends that map
 * to queryBin synchronously.
 */
package telvera.sdk.network.jobs;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;
import java.util.UUID;

import retrofit2.Response;

import telvera.sdk.TelveRa;
import telvera.sdk.internal.pods.EmvData;
import telvera.sdk.internal.pods.TlvData;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.currency.Currency;
import telvera.sdk.models.transaction.QueryBinResult;

/**
 * Job to retrieve card information given its BIN (Bank Identification number)
 */
public class QueryBinJob extends SpRetryableApiJob<QueryBinResult> {

    private final String bin;
    private final String trackKsn;
    private final String aid;
    private final int transactionTypeEnumId;
    private final Currency currency;
    /**
     * Dereferenced unconditionally in onConstructParams, so a null method from TlvData fails
     * there.
     */
    private final TelveRa.Method method;

    /**
     * Optional instalment plan ID
     */
    @Nullable
    private final UUID instalmentId;
    private final boolean withLoyalty;

    public QueryBinJob(TlvData tlvData, int transactionTypeEnumId, Currency currency, @Nullable UUID instalmentId, boolean withLoyalty) {
        // The key uses the PAN, not the BIN, so two cards sharing a BIN but with different PANs
        // still get different keys.
        super(new Params(10).singleInstanceBy(decodeString((byte) encodedTable[12], (byte) -encodedTable[24], (byte) encodedTable[42]) + tlvData.pan), QueryBinResult.class);
        bin = tlvData.bin;
        trackKsn = tlvData.mTrack2Ksn;
        method = tlvData.getMethod();

        // Only EmvData carries an AID; for every other TlvData this is null and the entry is left
        // out of the request.
        aid = tlvData instanceof EmvData ? ((EmvData) tlvData).aid : null;
        this.transactionTypeEnumId = transactionTypeEnumId;
        this.currency = currency;
        this.instalmentId = instalmentId;
        this.withLoyalty = withLoyalty;
    }

    @Override
    protected void onConstructParams() {
        // BIN, transaction type, KSN and method id are always sent, even when the BIN or KSN is
        // null.
        map.put(decodeString((byte) -encodedTable[13], (byte) 72, (byte) -encodedTable[14]), bin);
        map.put(decodeString((short) 35, (byte) encodedTable[68], (byte) (encodedTable[68] - 2)), transactionTypeEnumId);
        map.put(decodeString((byte) -encodedTable[76], (byte) 53, (byte) encodedTable[12]), trackKsn);
        map.put(decodeString((byte) -encodedTable[24], (byte) 58, (byte) encodedTable[9]), method.getEnumId());

        // With no instalment plan, the entry is omitted entirely rather than sent as null.
        if (instalmentId != null) {
            map.put(decodeString((byte) 24, (byte) 70, (byte) encodedTable[20]), instalmentId);
        }

        if (aid != null) {
            map.put(decodeString((byte) encodedTable[63], (byte) 37, (byte) -encodedTable[14]), aid);
        }
        // Currency id and the loyalty flag come last and are always present; the currency must be
        // non-null.
        map.put(decodeString((byte) encodedTable[25], (byte) encodedTable[12], (byte) encodedTable[27]), currency.getCurrencyId());
        map.put(decodeString((short) 38, (byte) 20, (byte) encodedTable[32]), withLoyalty);
    }

    @Override
    Response<SpResponse<QueryBinResult>> requestResponse() throws IOException {
        // keySeed 225 ANDed with 0x38 gives 32, so the call decodes with arguments 32 and 35.
        byte seed = (byte) (keySeed & 0x38);
        return getApiService().queryBin(decodeString(seed, (byte) (seed + 3), (byte) encodedTable[68]), map).execute();
    }

    private static final byte[] encodedTable = {
            90, -31, -36, 62, -15, -13, -13, -13, -9, 11, -19, -9, 0, -17, -14, 13, -18, -3, 0, -23, 4, -15, 3, -2, -28, 18, -28, 6, -21, 1, 0, -19, 5, -23, -15, 0, 3,
            -11, -21, -16, -3, -12, 8, -21, -15, 47, -47, -13, -44, 8, -21, -15, 47, -47, -13, 44, 6, -19, 4, 1, -21, -11, -18, 16, -19, -16, -13, -6, 9, -21, -13, 12, -29,
            -13, 1, 3, -26, -5, -8, 5, -17, 3, -30, 18, -18, -3
    };
    private static int keySeed = 225;

    /**
     * The length is 17 minus the third argument, and the index starts at 75 minus the second and
     * is pre-incremented before each read. The first character is 81 plus the first argument. Each
     * next character subtracts the delta plus 8, so a delta of −8 leaves the code unchanged.
     */
    private static String decodeString(short charSeed, int indexSeed, int lengthSeed) {
        int i = -1;
        final int defaultNameLength = 17 - lengthSeed;
        int tableIndex = 75 - indexSeed;
        int charCode = 81 + charSeed;
        final byte[] table = encodedTable;
        final byte[] defaultName = new byte[defaultNameLength];
        int defaultIndex = defaultNameLength - 1;
        while (true) {
            i++;
            defaultName[i] = (byte) charCode;
            if (i == defaultIndex) {
                return new String(defaultName, 0).intern();
            }
            tableIndex++;
            charCode -= table[tableIndex] + 8;
        }
    }
}
