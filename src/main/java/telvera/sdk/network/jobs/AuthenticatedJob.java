package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

import telvera.sdk.R;
import telvera.sdk.error.SpSessionException;

/**
 * Persisted job that requires a session.
 * The <code>map</code> params and MAC are built via {@link #onConstructParams()} when the job runs.
 *
 * @see #onConstructParams()
 */
abstract class AuthenticatedJob<T> extends SessionJob<T> {
  AuthenticatedJob(Params params, Class<? super T> responseClass) {
    // Every subclass is persisted. Params and the MAC are rebuilt on each run rather than when the
    // job is added.
    super(params.persist(), responseClass);
  }

  AuthenticatedJob(Params params, long delay, Class<? super T> responseClass) {
    super(params.persist(), delay, responseClass);
  }

  @Override
  public void onRun() throws Throwable {
    // The session and timestamp are read fresh on every attempt, so a retried job is signed with
    // current values.
    session = getSession();
    if (session != null) {
      timestamp = String.valueOf(System.currentTimeMillis());
      onConstructParams();
      attachMac();
      super.onRun();
    } else {
      // SessionJob.shouldReRunOnThrowable then clears the stored session.
      throw new SpSessionException(getApplicationContext().getString(R.string.sp__session_expired));
    }
  }
}
