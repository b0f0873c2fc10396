/*
 * Fetches the Merchant record with no request parameters. requestResponse posts the map to
 * getMerchantInfo and executes it synchronously, and onConstructParams leaves the map untouched.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;
import telvera.sdk.models.merchant.Merchant;

public class GetMerchantInfoJob extends SpRetryableApiJob<Merchant> {

    public GetMerchantInfoJob() {
        // The id is a fixed decoded string, so every merchant-info job shares it.
        super(new Params(10).singleInstanceBy(decodeSessionText((byte) -encodedKeys[14], (byte) (-encodedKeys[14] - 1), (byte) encodedKeys[14]).intern()),
                Merchant.class);
    }

    @Override
    Response<SpResponse<Merchant>> requestResponse() throws Exception {
        return getApiService().getMerchantInfo(decodeSessionText((byte) (encodedKeys[14] + 1), (byte) -encodedKeys[14], (byte) -encodedKeys[13]).intern(), map).execute();
    }

    @Override
    protected void onConstructParams() {
        //do nothing
    }

    private static final byte[] encodedKeys= new byte[]{100, 36, -99, 64, -33, -18, 36, -27, -16, 12, -8, 4, -16, -9, -1, -18, 36, -27, -16, 12, -8, 4, -16, -9, 40, -40, 5, -12};

    // Decodes an obfuscated string from the key table.
    private static String decodeSessionText(short key, short start, short offset) {byte[] keysTemp = encodedKeys;
        // Builds 15 - (key << 2) characters from code 71 + (start << 5). Each next code subtracts
        // the next table byte and 3, reading forward from index offset + 5.
        int pos = -1;int k1 = 15-(key<<2);int index11 = 71 +(start<<5);
        int index2 = offset+4;byte[] newKey = new byte[k1];k1=k1-1;do {newKey[++pos] = (byte) index11;if(pos == k1){return new String(newKey, 0);}index11 -= keysTemp[++index2] + 3;} while(true);}
}
