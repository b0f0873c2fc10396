/*
 * Lets the framework job scheduler run queued jobs by returning the JobManager held by
 * SpJobManager for the application context.
 */
package telvera.sdk.network;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;

import telvera.sdk.network.jobs.SpJobManager;

public class SpJobService extends FrameworkJobSchedulerService {
    @NonNull
    @Override
    protected JobManager getJobManager() {
        return SpJobManager.getInstance(getApplicationContext()).getJobManager();
    }
}
