/*
 * Prepares the session, params and MAC when the job is queued rather than when it runs, and
 * refuses to run without that session. The timestamp is set in the constructor. onAdded reads the
 * session and, only if one exists, calls onConstructParams and then attachMac, so the MAC covers
 * the finished params. onRun checks the session captured at add time, and logs and throws
 * SpSessionException when it is null. After the parent's retry handling, which in SessionJob
 * clears the stored session, a session error becomes a cancel.
 */
package telvera.sdk.network.jobs;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import telvera.sdk.R;
import telvera.sdk.error.SpSessionException;
import telvera.sdk.log.SpLogger;

/**
 * A subclass of {@link SessionJob} whose <code>map</code> params and MAC are built in {@link #onAdded()}
 * when a session is available. Running without a session fails, and session errors cancel the job.
 */
abstract class SessionCheckedJob<T> extends SessionJob<T> {
  SessionCheckedJob(Params params, Class<? super T> responseClass) {
    super(params, responseClass);
    // Stamped at construction, so the timestamp sent with the MAC is the creation time, not the
    // run time.
    timestamp = String.valueOf(System.currentTimeMillis());
  }

  @Override
  public void onAdded() {
    super.onAdded();

    session = getSession();
    if (session != null) {
      // Order matters: attachMac computes over map, so the params must be in place first.
      onConstructParams();
      attachMac();
    }
  }

  @Override
  public void onRun() throws Throwable {
    // session is the value read in onAdded and is not refreshed here, so a job added without a
    // session fails when it runs.
    if (session != null) {
      super.onRun();
    } else {
      SpLogger.e(decodeAuthText((byte) (counterAuthA & 7), (byte) ((counterAuthA & 7) - 1), (byte) ((counterAuthA & 7) - 1)).intern());
      throw new SpSessionException(getApplicationContext().getString(R.string.sp__session_expired));
    }
  }

  // Decodes an obfuscated string from the byte table.
  private static String decodeAuthText(int offset, byte len, byte start) {
    final byte[] array = keyBytesAuth;
    final byte[] bytes = new byte[len * 14 + 16];
    int a = start * 3 + 83;
    int i = 0;
    int j = 18 - offset * 15;
    bytes[i] = (byte) a;
    while (i != bytes.length - 1) {
      j++;
      i++;
      a = a - array[j] - 4;
      bytes[i] = (byte) a;
    }
    return new String(bytes, 0);
  }

  @Override
  protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
    // The parent is called first even for session errors, so its side effects, such as clearing
    // the stored session, still happen; only then is the result replaced with CANCEL.
    RetryConstraint retry = super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    if (throwable instanceof SpSessionException) {
      SpLogger.d(decodeAuthText(0, (byte) 1, (byte) 0).intern());
      retry = RetryConstraint.CANCEL;
    }
    return retry;
  }

  private static int counterAuthA = 81;
  private static final byte[] keyBytesAuth = {110, 18, 88, -91, -22, -18, -4, 6, -10, -3, 74, -73, -23, 4, 3, -13, 9, -3, 63, -37, 15, -23, 7, 2, 12, -22, -18, -4, 6, -10, -3, 74, -55, -22, -18, -4, 6, -10, -3, 37, -55, 17, -6, -15, -8, 7, -10, -3};
}
