/*
 * Sends a device's serial number, bootloader, firmware and hardware versions, product id and
 * transaction type id to verifyDevice and parses the answer as a Device. As an AuthenticatedJob,
 * it has the session and a fresh timestamp set first when it runs. onConstructParams then fills
 * map, the MAC is attached over it, and only then does requestResponse send map. Priority 10 and a
 * single-instance id keep the queue from holding duplicate pending verify-device jobs.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Response;

import telvera.sdk.models.SpResponse;
import telvera.sdk.models.device.Device;
import telvera.sdk.models.merchant.TransactionType;

public class VerifyDeviceJob extends AuthenticatedJob<Device> {
  private static final byte[] keyBytesDevice = {73, -28, -70, -119, 7, -23, -1, -7, -29, 43, -43, -27, 3, -4, -12, -12, -7, 1, -27, 8, -27, 11, -20, -5, -23, -10, -15, -2, -13, 4, -13, -11, -23, 9, -33, 7, -23, -11, 0, -16, -9, -25, -23, -1, -7, -29, 43, -43, -27, 3, -4, -12, -13, -19, -5, -20, 12, -27, 3, -4, -33, 7, -23, -11, 0, -16, -9, -3, -27, 4, -29, 12, -27, 3, -4, -33, 7, -23, -11, 0, -16, -9, 4, -23, -1, -2, -21, 3, -25, -17, -2, 1, -13, -23, -8, 7, -23, -15, 10, -31, -15, -1, 1};
  private static int keyOffsetDevice = 77;

  private final String serialNum;
  private final String bootloaderVersion;
  private final String firmwareVersion;
  private final String hardwareVersion;
  private final String productId;
  private final int transactionTypeId;

  public VerifyDeviceJob(String serialNum, String bootloaderVersion, String firmwareVersion, String hardwareVersion, String productId, TransactionType transactionType) {
    super(new Params(10).singleInstanceBy(decodeDeviceText((byte) -keyBytesDevice[27], (short) keyBytesDevice[38], (byte) (keyBytesDevice[38] | 36))), Device.class);
    this.serialNum = serialNum;
    this.bootloaderVersion = bootloaderVersion;
    this.firmwareVersion = firmwareVersion;
    this.hardwareVersion = hardwareVersion;
    this.productId = productId;
    // The transaction type is reduced to its enum id at construction, and the job keeps only that
    // int.
    this.transactionTypeId = transactionType.getTypeEnumId();
  }

  @Override
  Response<SpResponse<Device>> requestResponse() throws Exception {
    // map already holds the device fields and the MAC by now, because AuthenticatedJob.onRun
    // builds them before calling the parent run.
    return getApiService().verifyDevice(decodeDeviceText((byte) -keyBytesDevice[27], (short) 32, (byte) keyBytesDevice[6]), map).execute();
  }

  @Override
  protected void onConstructParams() {
    map.put(decodeDeviceText((byte) keyBytesDevice[12], (byte) -keyBytesDevice[8], (byte) keyOffsetDevice), serialNum);
    map.put(decodeDeviceText((byte) keyBytesDevice[19], (byte) keyBytesDevice[56], (byte) -keyBytesDevice[53]), bootloaderVersion);
    map.put(decodeDeviceText((byte) (keyBytesDevice[4] - 1), (byte) -keyBytesDevice[39], 47), firmwareVersion);
    map.put(decodeDeviceText((byte) (keyBytesDevice[4] - 1), (short) 18, 62), hardwareVersion);
    map.put(decodeDeviceText((byte) keyBytesDevice[38], (byte) (keyBytesDevice[38] | 26), (byte) keyBytesDevice[98]), productId);
    map.put(decodeDeviceText((byte) keyBytesDevice[38], (byte) (keyBytesDevice[38] | 30), 89), transactionTypeId);
    // attachLatLong runs last inside onConstructParams, so whatever it puts in map is in place
    // before AuthenticatedJob.onRun calls attachMac.
    attachLatLong();
  }

  // Decodes an obfuscated string from the byte table.
  private static String decodeDeviceText(int len, short start, int offset) {
    final byte[] array = keyBytesDevice;
    // Builds len + 10 bytes starting from start + 86. Each later byte subtracts the next table
    // entry and 10, and j is pre-incremented, so the first entry used is at offset + 5. The
    // running value is a short, and only its low byte is stored.
    final byte[] bytes = new byte[len + 10];
    short a = (short) (start + 86);
    int i = 0;
    int j = offset + 4;
    while (true) {
      bytes[i++] = (byte) a;
      if (i == len + 10) {
        break;
      }
      a = (short) (a - array[++j] - 10);
    }
    return new String(bytes, 0).intern();
  }
}
