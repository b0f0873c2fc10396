package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

/**
 * A signed server call that is persisted and retried: its parameters and MAC are built again on
 * every run, with the session current at that run.
 */
abstract class SpRetryableApiJob<T> extends AuthenticatedJob<T> {

    SpRetryableApiJob(Params params, Class<? super T> responseClass) {
        super(params, responseClass);
    }

    SpRetryableApiJob(Params params, long deadlineInMs, Class<? super T> responseClass) {
        super(params, deadlineInMs, responseClass);
    }
}
