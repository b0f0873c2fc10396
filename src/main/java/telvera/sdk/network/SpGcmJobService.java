/*
 * Lets the GCM-backed job scheduler run queued jobs by returning the JobManager held by
 * SpJobManager for the application context.
 */
package telvera.sdk.network;

import android.support.annotation.NonNull;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;

import telvera.sdk.network.jobs.SpJobManager;

public class SpGcmJobService extends GcmJobSchedulerService {
    @NonNull
    @Override
    protected JobManager getJobManager() {
        return SpJobManager.getInstance(getApplicationContext()).getJobManager();
    }
}
