package telvera.sdk.network.jobs;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import telvera.sdk.error.SpSessionException;

/**
 * A signed server call that is persisted and retried: its parameters and MAC are built again on
 * every run, with the session current at that run. A lost session is not retried.
 */
abstract class SpRetryableApiJob<T> extends AuthenticatedJob<T> {

    SpRetryableApiJob(Params params, Class<? super T> responseClass) {
        super(params, responseClass);
    }

    SpRetryableApiJob(Params params, long deadlineInMs, Class<? super T> responseClass) {
        super(params, deadlineInMs, responseClass);
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        RetryConstraint retry = super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
        return throwable instanceof SpSessionException ? RetryConstraint.CANCEL : retry;
    }
}
