/*
 * Gives each injected SpJob the SpJobManager passed at construction, so every job shares one
 * manager.
 */
package telvera.sdk.network.jobs;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.di.DependencyInjector;

/**
 * Pass your dependencies to the {@link Job}.
 */
public class SpDependencyInjector implements DependencyInjector {

    private final SpJobManager jobManager;

    public SpDependencyInjector(SpJobManager jobManager) {
        this.jobManager = jobManager;
    }

    @Override
    public void inject(Job job) {
        // The type check lets jobs of any other type pass through with nothing set.
        if (job instanceof SpJob) {
            ((SpJob) job).setSpJobManager(jobManager);
        }
    }
}
