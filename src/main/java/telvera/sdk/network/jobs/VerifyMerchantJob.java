/*
 * Verifies a merchant and operator through verifyMerchant and returns VerifiedMerchantInfo,
 * sending the PIN only as a derived hash. As an AuthenticatedJob, it has the session and timestamp
 * set in onRun first. onConstructParams then puts the merchant and operator codes, the hash and
 * the attachLatLong data into map before the MAC is attached and requestResponse sends the map.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;
import telvera.sdk.models.merchant.VerifiedMerchantInfo;
import telvera.sdk.utils.SecurityUtils;
import telvera.sdk.utils.VersionHandler;

public class VerifyMerchantJob extends AuthenticatedJob<VerifiedMerchantInfo> {
  private static final byte[] keyBytesMerchant = {29, -27, 0, -70, -3, -28, 1, 7, -23, -1, -7, -29, 34, -34, -23, 5, -15, -3, -23, -16, -2, -23, 5, -15, -3, -23, -16, 11, -14, -22, 1, -11, -11, 1, -23, 7, -29, -5, -13, 9, -14, -22, 1, -11, -25, -23, -1, -7, -29, 34, -34, -23, 5, -15, -3, -23, -16};
  private static int keyOffsetMerchant = 157;

  private final String merchantCode;
  private final String operatorCode;
  private final String pin;

  public VerifyMerchantJob(String merchantCode, String operatorCode, String pin) {
    // Priority 10 plus a single-instance id keep duplicate pending merchant verifications out of
    // the queue.
    super(new Params(10).singleInstanceBy(decodeMerchantText((byte) (keyBytesMerchant[27] - 1), (byte) keyBytesMerchant[2], (byte) keyBytesMerchant[2])), VerifiedMerchantInfo.class);
    this.merchantCode = merchantCode;
    this.operatorCode = operatorCode;
    this.pin = pin;
  }

  @Override
  Response<SpResponse<VerifiedMerchantInfo>> requestResponse() throws Exception {
    return getApiService().verifyMerchant(decodeMerchantText((byte) (keyBytesMerchant[27] - 1), 37, (byte) 32), map).execute();
  }

  @Override
  protected void onConstructParams() {
    map.put(decodeMerchantText((byte) keyBytesMerchant[39], (byte) (keyOffsetMerchant & 122), (byte) -keyBytesMerchant[8]), merchantCode);
    map.put(decodeMerchantText((byte) keyBytesMerchant[39], (byte) (keyBytesMerchant[39] + 3), (byte) -keyBytesMerchant[44]), operatorCode);
    // The hash uses session, which is read here, so it depends on AuthenticatedJob.onRun assigning
    // it before calling onConstructParams; the third input comes from VersionHandler for the
    // current context.
    final String hash = SecurityUtils.generateHashKey(pin, session, VersionHandler.getIterator(getApplicationContext()));
    map.put(decodeMerchantText((byte) keyBytesMerchant[2], (byte) (keyBytesMerchant[2] | 40), (byte) 18), hash);
    // Called last, so its entries join map before attachMac runs over it.
    attachLatLong();
  }

  // Decodes an obfuscated string from the byte table.
  private static String decodeMerchantText(int len, int start, byte offset) {
    final byte[] array = keyBytesMerchant;
    // Builds len + 4 bytes from offset + 86, subtracting each next table entry plus 10, with
    // entries read from index 44 - start onward.
    final byte[] bytes = new byte[len + 4];
    int a = offset + 86;
    int i = 0;
    int j = 44 - start;
    bytes[i] = (byte) a;
    while (i != len + 3) {
      a = a - array[j++] - 10;
      bytes[++i] = (byte) a;
    }
    return new String(bytes, 0).intern();
  }
}
