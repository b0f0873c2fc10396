/*
 * Carries TLV data as a string, the payment method, an optional AID and an optional instalment id
 * into a session-checked request. The constructor flattens TlvData up front, and only EmvData
 * supplies an AID. onConstructParams is called from SessionCheckedJob.onAdded before the MAC is
 * attached. It always puts the TLV and the method id, and it adds the instalment id and the AID
 * only when they are non-null, so an absent value leaves no key in the map.
 */
package telvera.sdk.network.jobs;

import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;

import java.util.UUID;

import telvera.sdk.TelveRa;
import telvera.sdk.internal.pods.EmvData;
import telvera.sdk.internal.pods.TlvData;

/**
 * Base job that attaches TLV data, the optional instalment id and AID, and the payment method to its params.
 *
 * @see SessionCheckedJob
 */
abstract class TlvJob<T> extends SessionCheckedJob<T> {
  private static final byte[] keyBytesTlv = {13, -81, -109, 33, -8, -8, -4, 16, -14, -4, 5, -12, -9, 18, -13, 2, 5, -18, 9, -10, 8, -11, 2, 5, -13};
  private static int keyOffsetTlv = 78;
  private final String tlv;
  private final TelveRa.Method method;
  @Nullable
  private final UUID instalmentId;
  private final String aid;

  public TlvJob(Params params, TlvData tlvData, @Nullable UUID instalmentId, Class<? super T> responseClass) {
    super(params, responseClass);

    this.tlv = tlvData.toTlvString();
    this.method = tlvData.getMethod();
    // Any TlvData that is not EmvData leaves aid null, so no AID param is sent.
    if (tlvData instanceof EmvData) {
      this.aid = ((EmvData) tlvData).aid;
    } else {
      this.aid = null;
    }
    this.instalmentId = instalmentId;
  }

  @Override
  protected void onConstructParams() {
    map.put(decodeTlvText(0, 0, (short) 0).intern(), tlv);
    if (instalmentId != null) {
      map.put(decodeTlvText((byte) (keyOffsetTlv >>> 2), (byte) -keyBytesTlv[19], (byte) -keyBytesTlv[21]).intern(), instalmentId);
    }
    if (aid != null) {
      map.put(decodeTlvText((byte) keyBytesTlv[15], (byte) (keyBytesTlv[15] - 2), (byte) ((keyBytesTlv[15] - 2) | 19)).intern(), aid);
    }
    map.put(decodeTlvText((byte) (keyBytesTlv[20] - 1), (byte) (keyBytesTlv[20] - 1 - 4), (byte) (keyBytesTlv[20] - 1 - 4 + 4)).intern(), method.getEnumId());
  }

  // Decodes an obfuscated string from the byte table.
  private static String decodeTlvText(int offset, int len, short start) {
    final byte[] array = keyBytesTlv;
    // Builds len + 3 bytes, starting from 116 - start and subtracting each following table entry
    // plus 3. The loop returns before reading, so the last byte consumes no extra entry.
    final byte[] bytes = new byte[len + 3];
    int a = 116 - start;
    int i = 0;
    int j = 22 - offset;
    while (true) {
      bytes[i] = (byte) a;
      j++;
      if (i == len + 3 - 1) {
        return new String(bytes, 0);
      }
      a = a - array[j] - 3;
      i++;
    }
  }
}
