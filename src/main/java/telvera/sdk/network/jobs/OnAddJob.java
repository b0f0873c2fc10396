package telvera.sdk.network.jobs;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import telvera.sdk.error.SpSessionException;

/**
 * Base class where {@link #onConstructParams()} is invoked once the job is added to the queue.
 * Session errors cancel the job.
 *
 * @see #onConstructParams()
 */
abstract class OnAddJob<T> extends SpJob<T> {
  OnAddJob(final Params params, final Class<? super T> responseClass) {
    super(params, responseClass);
  }

  @Override
  public void onAdded() {
    // Params are built once, when the job is queued, and are not rebuilt on retries. This class
    // attaches no session or MAC.
    super.onAdded();
    onConstructParams();
  }

  /**
   * Invoked when the job is added to the queue, before {@link #onRun()}.
   */
  protected abstract void onConstructParams();

  @Override
  protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
    // A session error cancels the job instead of retrying it. Every other throwable uses SpJob's
    // retry decision.
    return throwable instanceof SpSessionException ? RetryConstraint.CANCEL : super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
  }
}
