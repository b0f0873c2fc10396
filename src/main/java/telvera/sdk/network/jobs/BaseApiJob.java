package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Params;

/**
 * A signed server call whose parameters and MAC are built once, with the session current when it
 * is added.
 */
abstract class BaseApiJob<T> extends SessionCheckedJob<T> {

    BaseApiJob(Params params, Class<? super T> responseClass) {
        super(params, responseClass);
    }
}
