package telvera.sdk.network.jobs;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import telvera.sdk.error.SpSessionException;
import telvera.sdk.network.NetworkModule;
import telvera.sdk.utils.SecurityUtils;

/**
 * Base job that holds a session and timestamp and can attach a MAC computed over its <code>map</code> params.
 * Session errors clear the stored session.
 *
 * @see #onConstructParams
 */
abstract class SessionJob<T> extends SpJob<T> {
  /**
   * Both fields are set by subclasses before attachMac. Both feed the MAC.
   */
  protected String session;
  protected String timestamp;

  private static final byte[] keyBytesSession = {118, -26, -64, -101, -10, 4, -9, 6, -6, 16, 3, -17, 14, 5};
  private static int keyOffsetSession = 195;

  SessionJob(Params params, Class<? super T> responseClass) {
    super(params, responseClass);
  }

  SessionJob(Params params, long delay, Class<? super T> responseClass) {
    super(params, delay, responseClass);
  }

  @Override
  protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
    // A session error drops the stored session before SpJob decides on a retry, so later jobs do
    // not reuse it.
    if (throwable instanceof SpSessionException) {
      NetworkModule.getInstance(getApplicationContext()).clearSession();
    }
    return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
  }

  protected String getSession() {
    return getSpJobManager().getSession();
  }

  /**
   * Computes a MAC over this job's <code>map</code> params and attaches it together with the timestamp.
   */
  protected final void attachMac() {
    // Any MAC or timestamp left from an earlier run is removed first. This keeps them out of the
    // map that generateMac sees.
    map.remove(decodeSessionText((short) 0, (short) 1, (short) 1).intern());
    map.remove(decodeSessionText((byte) (keyOffsetSession & 5), (byte) ((keyOffsetSession & 5) - 1), (byte) ((keyOffsetSession & 5) - 1)).intern());
    // The MAC is computed before the timestamp key is added; the timestamp reaches generateMac
    // only as an argument.
    map.put(decodeSessionText((short) 0, (short) 1, (short) 1).intern(), SecurityUtils.generateMac(session, map, timestamp));
    map.put(decodeSessionText((byte) (keyOffsetSession & 5), (byte) ((keyOffsetSession & 5) - 1), (byte) ((keyOffsetSession & 5) - 1)).intern(), timestamp);
  }

  // Decodes an obfuscated string from the byte table.
  private static String decodeSessionText(short len, short start, short offset) {
    final byte[] array = keyBytesSession;
    final byte[] bytes = new byte[9 - start * 6];
    int a = len * 7 + 109;
    int i = 0;
    int j = 6 - offset * 2;
    bytes[i] = (byte) a;
    while (i != bytes.length - 1) {
      a = a + array[j++] - 2;
      bytes[++i] = (byte) a;
    }
    return new String(bytes, 0);
  }

  /**
   * Subclasses fill map here. AuthenticatedJob and SessionCheckedJob both call attachMac
   * immediately afterwards.
   */
  protected abstract void onConstructParams();
}
