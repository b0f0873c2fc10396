/*
 * Starts a forgotten-PIN request for one merchant and operator and expects a Boolean back. The two
 * codes are kept from the constructor and put in the request map under decoded keys by
 * onConstructParams. requestResponse sends them through the service's forgotPin call and runs it
 * synchronously. The job derives from OnAddJob rather than the retryable base used by the fee and
 * advert jobs.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;

public class ForgotPinJob extends OnAddJob<Boolean> {

    private final String mMerchantCode;
    private final String mOperatorCode;


    public ForgotPinJob(String merchantCode, String operatorCode) {
        // The id ends with the merchant and operator codes joined with no separator, so repeated
        // requests for the same pair share one id.
        super(new Params(10).singleInstanceBy(decodeForgotKey((byte) -encodedKeys[22], (byte) encodedKeys[4], 41).intern() + merchantCode + operatorCode), Boolean.class);

        mMerchantCode = merchantCode;
        mOperatorCode = operatorCode;
    }

    @Override
    protected void onConstructParams() {
        map.put(decodeForgotKey((byte) encodedKeys[21], (byte) encodedKeys[21], (byte) encodedKeys[8]).intern(), mMerchantCode);
        map.put(decodeForgotKey((byte) (pinGuardState & 0x6), (byte) encodedKeys[21], (byte) encodedKeys[21]).intern(), mOperatorCode);
    }

    @Override
    Response<SpResponse<Boolean>> requestResponse() throws Exception {
        return getApiService().forgotPin(decodeForgotKey((byte) -encodedKeys[10], (byte) (-encodedKeys[10] & 0x5), (byte) -encodedKeys[12]).intern(), map).execute();
    }

    // Decodes an obfuscated string from the key table.
    private static final byte[] encodedKeys = new byte[]{53, -21, -91, -126, 3, -18, 10, -10, 2, -18, -11, 16, -9, -17, 6, -6, -6, 6, -18, 12, -24, 0, -8, 14, -9, -17, 6, -6, -46, -8, 6, -13, -10, 31, -30, -10, 47, -14, -8, 6, -13, -10, -5, 10, -14, 25, 2, -10};
    private static int pinGuardState = 93;

    /**
     * Builds 13 - len characters from code 111 - start. Each next code subtracts the next table
     * byte and 5, reading forward from index key * 3 + 4.
     */
    private static String decodeForgotKey(byte key, short len, int start) {
        int size = 13 - len;
        byte[] keysTemp = encodedKeys;
        byte[] newKey = new byte[size];
        int value = 111 - start;
        int keyIndex = key * 3 + 4;
        int index = 0;
        while (true) {
            int next = index + 1;
            newKey[index] = (byte) value;
            if (next == size) {
                return new String(newKey, 0);
            }
            byte keyByte = keysTemp[keyIndex];
            keyIndex++;
            value = value - keyByte - 5;
            index = next;
        }
    }
}
