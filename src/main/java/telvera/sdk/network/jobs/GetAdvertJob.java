/*
 * Fetches a Banner advert for one TelveRa.BannerSize through a retryable job. The constructor keys
 * the single-instance id on the banner size, and onConstructParams sends that size as its enum id.
 * requestResponse posts the map through getAdvert and executes it synchronously. decodeAdvertKey
 * supplies the id prefix, the map key and the endpoint string.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Response;

import telvera.sdk.TelveRa;
import telvera.sdk.models.SpResponse;
import telvera.sdk.models.advert.Banner;

public class GetAdvertJob extends SpRetryableApiJob<Banner> {

    private final TelveRa.BannerSize mBannerSize;

    public GetAdvertJob(TelveRa.BannerSize bannerSize) {
        // The size is appended in its string form, so each size gets its own id, separate from
        // requests for other sizes.
        super(new Params(10).singleInstanceBy(decodeAdvertKey((short) 17, (byte) (advertGuardState & 0xf0), (byte) -encodedKeys[11]).intern() + bannerSize),
                Banner.class);

        mBannerSize = bannerSize;
    }

    @Override
    protected void onConstructParams() {
        map.put(decodeAdvertKey((byte) encodedKeys[11], (byte) (encodedKeys[11] & 0x5), (byte) ((encodedKeys[11] & 0x5) - 0x5)).intern(), mBannerSize.getEnumId());
    }

    @Override
    Response<SpResponse<Banner>> requestResponse() throws Exception {
        return getApiService().getAdvert(decodeAdvertKey((byte) -encodedKeys[14], (byte) (encodedKeys[11] + 0x1), (byte) -encodedKeys[7]).intern(), map).execute();
    }

    // Decodes an obfuscated string from the key table.
    private static int stepCounter = 0;
    private static int stepCounterAlt = 0x1;
    private static final byte[] encodedKeys = new byte[]{37, -96, -73, -53, -10, -24, -11, -2, -24, 8, -31, -1, -28, 10, -9, -26, 40, -46, -29, 6, -24, -13, -41, -26, 40, -46, -29, 6, -24, -13, 47};
    private static int advertGuardState = 41;

    /**
     * Builds 11 - len characters from code 103 - key. Each next code subtracts the next table byte
     * and 11, reading forward from index start + 5. Each step also moves stepCounter and
     * stepCounterAlt, both kept in 0–127.
     */
    private static String decodeAdvertKey(short start, byte key, int len) {
        int keyIndex = start + 4;
        byte[] keysTemp = encodedKeys;
        int size = 11 - len;
        byte[] newKey = new byte[size];
        int last = size - 1;
        int value = 103 - key;
        int index = 0;
        while (true) {
            newKey[index] = (byte) value;
            keyIndex++;
            int next = index + 1;
            if (index == last) {
                return new String(newKey, 0);
            }
            byte keyByte = keysTemp[keyIndex];
            int guard = stepCounter + 75;
            stepCounterAlt = guard % 128;
            if (guard % 2 == 0) {
                value = value - keyByte - 11;
            } else {
                value = value - keyByte - 11;
            }
            stepCounter = (stepCounterAlt + 103) % 128;
            index = next;
        }
    }
}
