/*
 * Keeps one process-wide manager that builds a job queue on first use and pairs each queued SpJob
 * with a SingleSubject keyed by the job's subjectId. Callers get a Single from getListener before
 * calling queue, and the job then runs in the background. onSuccess and onError, called with the
 * finished job, remove its subject from the shared table and complete it. The queue's scheduler
 * depends on the platform level and, below level 21, on Google Play services being available. Log
 * and toString text is built at run time by decode from the class's byte table.
 */
package telvera.sdk.network.jobs;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.birbit.android.jobqueue.scheduling.GcmJobSchedulerService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.reactivex.Single;
import io.reactivex.subjects.SingleSubject;

import java.util.Hashtable;

import telvera.sdk.log.SpLogger;
import telvera.sdk.network.NetworkModule;
import telvera.sdk.network.SpApiService;
import telvera.sdk.network.SpGcmJobService;
import telvera.sdk.network.SpJobService;

public class SpJobManager {

    /**
     * Shared instance returned by getInstance; the first call creates it and nothing replaces it
     * afterwards.
     */
    private static SpJobManager sInstance;
    /**
     * Table that decode walks to rebuild text. Several entries are also read as numeric arguments
     * to decode, so changing any value or its position changes more than one string.
     */
    private static final byte[] STRING_DATA = new byte[]{16, -111, 13, -13, 29, -38, 37, -13, -21, 20, 13, -13, 6, -2, 13, -56, 0, 41, 12, -1, -8, 3, -2, 14, -3, -13, -61, 1, 45, 0, -3, 3, -82, 70, 9, 3, -82, 74, 5, -13, -66, 73, -5, -42, -26, 5, 12, -13, 79, -83, 73, 10, -83, 66, 3, 4, 5, -7, -71, 73, -2, 7, 1, 3, -13, -1, -68, 66, 3, -2, -2, 20, -2, -14, -69, 84, -12, -3, 13, -13, -62, 76, -83, 78, 1, -79, 79, -13, 17, -14, 13, 4, -17, 13, -81, 29, -38, 37, -13, -21, 20, 13, -13, 6, -2, 13, 9, -79, -12, 77, -35, 37, -13, -21, 20, 13, -13, 6, -2, 13, -53, 34, -18, 0, 2, 14, 0, -83, 79, -9, -70, 74, 5, -13, -66, 87, -14, 11, -12, -72, 83, 2, -19, 8, -5, -2, 17, -43, 27, -68, 5, 12, -13, 79, 19, 14, 2, -9, 8, -84, 70, 9, 3, -82, 74, 5, -13, -66, 73, -5, -42, -26, 5, 12, -13, 79, -83, 73, 10, -83, 66, 3, 4, 5, -7, -71, 73, -2, 7, 1, 3, -13, -1, -68, 66, 3, -2, -2, 20, -2, -14, -69, 84, -12, -3, 13, -13, -62, 76, -83, 78, 1, -79, 79, -13, 17, -14, 13, 4, -17, 13, -81, 36, -16, 16, -16, 4, 5, -7, -71, 87, -14, 11, -12, 7, 6, -1, -84, 76, -3, 10, 1, -15, 9, -9, 13, -82, 5, 12, -13, 79, 29, -38, 37, -13, -21, 20, 13, -13, 6, -2, 13, -56, 0, 45, -2, 15, -33, 18, 14, 0, -10, 6, -1, -52, -26, 5, 12, -13, 79, 47, -13, -4, 19, -11, 5, -7, -71, 78, -9, 18, -87, 51, 34, -19, 8, -5, -2, 17, -84, 70, 9, 3, -82, 83, 2, -19, 8, -5, -2, 17, -43, 27, -68, 5, 12, -13, 79, 45, 0, -3, 3, -82, 79, -9, -70, 74, 5, -13, -66, 87, -14, 11, -12, -72, 83, 2, -19, 8, -5, -2, 17, -43, 27, -68, 5, 12, -13, 79, -12, 77, -26, 34, -19, 8, -5, -2, 17, -1, -54};
    /**
     * Feeds the decode arguments in onSuccess and toString; a different value makes those calls
     * read other parts of the table.
     */
    private static int sStringSeed = 252;
    /**
     * Its parity picks a branch in onSuccess; with the value 1, (1 + 5) % 2 is 0, so case 23 runs,
     * and both branches there do the same work.
     */
    private static int sBranchSeed = 1;

    /**
     * Context from the first getInstance call, used to configure the queue, to check Play services
     * and to reach NetworkModule.
     */
    private final Context mContext;
    /**
     * Null until getJobManager first runs; set once by initJobManager.
     */
    private JobManager jobManager;
    /**
     * Pending result channels keyed by job subjectId. An entry exists from getListener until
     * onSuccess or onError removes it.
     */
    private Hashtable<String, SingleSubject> subjects = new Hashtable<>();

    /**
     * Protected so tests can build a separate manager without going through the shared instance.
     */
    @VisibleForTesting
    protected SpJobManager(Context context) {
        mContext = context;
    }

    /**
     * Lazily creates the shared manager. The context argument matters only on the first call;
     * later calls return the existing instance and ignore it.
     */
    public static SpJobManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SpJobManager(context);
        }
        return sInstance;
    }

    /**
     * Builds the queue on the first call and returns the same JobManager afterwards; the lock
     * stops two threads from each building a queue.
     */
    synchronized public JobManager getJobManager() {
        if (jobManager == null) {
            initJobManager();
        }
        return jobManager;
    }

    /**
     * Sets no consumers while idle and up to five under load, with one job per consumer before
     * another is added and idle consumers kept for 30 seconds. Jobs get their dependencies through
     * an SpDependencyInjector that holds this manager.
     */
    synchronized private void initJobManager() {
        SpLogger.d(decode(345, (byte) STRING_DATA[16], (byte) ((byte) STRING_DATA[16] | 0x2c)));
        Configuration.Builder builder = new Configuration.Builder(mContext)
                .minConsumerCount(0)
                .maxConsumerCount(5)
                .loadFactor(1)
                .injector(new SpDependencyInjector(this))
                .consumerKeepAlive(30);
        switch  (Build.VERSION.SDK_INT < 21 ? 65 : 107) {
            case 65: {
                // Below level 21 a scheduler is set only when isGooglePlayServicesAvailable
                // returns SUCCESS; in any other case the builder is left without a scheduler.
                switch  (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext) == ConnectionResult.SUCCESS ? 'N' : 1) {
                    case 1: {
                        //Use GcmJobService only if google play service is available
                        break;
                    }
                    case 'N': {
                        builder.scheduler(GcmJobSchedulerService.createSchedulerFor(mContext, SpGcmJobService.class), false);

                        break;
                    }
                }

                break;
            }
            case 107: {
                if ((sBranchSeed + 57) % 2 != 0) {
                }

                // Level 21 and above use the framework scheduler with SpJobService, with no Play
                // services check.
                builder.scheduler(FrameworkJobSchedulerService.createSchedulerFor(mContext, SpJobService.class), false);

                break;
            }
        }

        // Assigned only after the whole configuration is built, so getJobManager never hands out a
        // partly set up queue.
        jobManager = new JobManager(builder.build());
    }

    /**
     * Looks the service up through NetworkModule on every call; this class caches nothing.
     */
    protected SpApiService getApiService() {
        return NetworkModule.getInstance(mContext).getApiService();
    }

    @Nullable
    protected String getSession() {
        // May be null when NetworkModule has no session, so callers must handle null.
        String session = NetworkModule.getInstance(mContext).getSession();
        // The session token is not written to the log
        SpLogger.d(decode(98, (byte) STRING_DATA[16], (byte) ((byte) STRING_DATA[16] | 0x27)), session != null ? "<redacted>" : null);
        return session;
    }

    /**
     * Enqueues without waiting. If no subject exists for the subjectId, a warning is logged but
     * the job is still queued. Its result is then dropped by onSuccess or onError unless
     * getListener runs before the job finishes.
     */
    public void queue(SpJob method) {
        switch  (subjects.containsKey(method.subjectId) ? 'T' : 114) {
            case 114: {
                SpLogger.w(decode(127, (byte) STRING_DATA[124], (byte) ((byte) STRING_DATA[124] | 0x25)), method.subjectId);

                break;
            }
            case 'T': {
                break;
            }
        }
        // Also creates the queue if this is the first use.
        getJobManager().addJobInBackground(method);
    }

    /**
     * Returns the Single that will carry the job's result. Jobs sharing a subjectId share one
     * subject, so a second call before completion returns the same Single. After completion the
     * entry is gone, and a later call creates a fresh subject.
     */
    public synchronized <T> Single<T> getListener(SpJob<T> job) {
        String subjectId = job.subjectId;
        SingleSubject response;

        switch  (subjects.containsKey(subjectId) ? 93 : 72) {
            case 72: {
                SpLogger.d(decode((short) -STRING_DATA[74], (byte) STRING_DATA[0], (byte) ((byte) STRING_DATA[0] | 0xe)), subjectId);
                // Stored under the subjectId so that onSuccess or onError can find it when the job
                // reports back.
                response = SingleSubject.create();
                subjects.put(subjectId, response);

                break;
            }
            default: {
                response = subjects.get(subjectId);

                break;
            }
        }

        return response;
    }

    /**
     * An unknown subjectId is ignored. Otherwise the subject is removed from the table before it
     * is completed, so a later getListener starts fresh. hasObservers only decides whether a
     * warning is logged.
     */
    public synchronized <T> void onSuccess(SpJob<T> job, T data) {
        String subjectId = job.subjectId;
        SpLogger.d(decode((short) (sStringSeed & 0x3e7), (byte) STRING_DATA[16], (byte) -STRING_DATA[110]), subjectId);

        switch  (subjects.containsKey(subjectId) ? 24 : 48) {
            case 48: {
                break;
            }
            default: {
                switch  ((sBranchSeed + 5) % 2 != 0 ? 14 : 23) {
                    case 23: {
                        // Example: after getListener for id "a", the table holds "a" mapped to its
                        // subject; here it becomes empty and the subject receives data.
                        SingleSubject response = subjects.get(subjectId);
                        subjects.remove(subjectId);

                        switch  (response.hasObservers() ? 21 : 5) {
                            default: {
                                switch  ((sBranchSeed + 37) % 2 == 0 ? 12 : 31) {
                                    case 31: {
                                        response.onSuccess(data);

                                        break;
                                    }
                                    default: {
                                        response.onSuccess(data);

                                        break;
                                    }
                                }

                                break;
                            }
                            // With no subscriber yet the subject keeps the result for the
                            // caller that subscribes later.
                            case 5: {
                                SpLogger.w(decode(195, (byte) STRING_DATA[27], (byte) STRING_DATA[16]), subjectId);
                                response.onSuccess(data);

                                break;
                            }
                        }

                        break;
                    }
                    default: {
                        SingleSubject response = subjects.get(subjectId);
                        subjects.remove(subjectId);

                        switch  (response.hasObservers() ? 1 : 0) {
                            default: {
                                response.onSuccess(data);

                                break;
                            }
                            case 0: {
                                SpLogger.w(decode(195, (byte) STRING_DATA[27], (byte) STRING_DATA[16]), subjectId);
                                response.onSuccess(data);

                                break;
                            }
                        }

                        break;
                    }
                }

                break;
            }
        }
    }

    /**
     * Mirrors onSuccess: unknown ids are ignored, and the subject is removed before the error is
     * delivered, or kept in it for a caller that has not subscribed yet.
     */
    public synchronized <T> void onError(SpJob<T> job, Throwable t) {
        String subjectId = job.subjectId;
        SpLogger.d(decode(31, (byte) STRING_DATA[23], (byte) STRING_DATA[6]), subjectId);

        switch  (subjects.containsKey(subjectId) ? 1 : 0) {
            case 0: {
                break;
            }
            default: {
                SingleSubject response = subjects.get(subjectId);
                subjects.remove(subjectId);

                // The error reaches the subject whether or not anyone is subscribed; only the
                // warning differs.
                switch  (response.hasObservers() ? 0 : 1) {
                    case 0: {
                        response.onError(t);

                        break;
                    }
                    case 1: {
                        SpLogger.w(decode(321, (byte) STRING_DATA[23], (byte) STRING_DATA[27]), subjectId);
                        response.onError(t);

                        break;
                    }
                }

                break;
            }
        }
    }

    /**
     * Two managers are equal when their subject tables hold the same ids mapped to equal subjects;
     * the context and the queue are not compared.
     */
    @Override
    public boolean equals(Object o) {
        boolean comparisonValue = true;

        if (this == o) {
            comparisonValue = true;
        } else if (o == null || getClass() != o.getClass()) {
            comparisonValue = false;
        } else {
            SpJobManager that = (SpJobManager) o;

            if (subjects != null) {
                comparisonValue = subjects.equals(that.subjects);
            } else {
                if (that.subjects != null) {
                    comparisonValue = false;
                }
            }
        }

        return comparisonValue;
    }

    @Override
    public int hashCode() {
        // Derived from the subject table alone, matching equals, so it changes as listeners are
        // registered and completed.
        return subjects != null ? subjects.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Joins run-time built labels with the queue, which prints as null before getJobManager
        // has run, and the number of pending subjects.
        return decode((short) (sStringSeed + 2), (byte) STRING_DATA[16], (byte) -STRING_DATA[43]) + jobManager + decode((short) STRING_DATA[16], (byte) ((byte) STRING_DATA[16] | 0x27), (byte) 57) + subjects.size() + '}';
    }

    // Decodes an obfuscated string from STRING_DATA
    private static String decode(int offset, int start, int sizeKey) {
        // Starts reading at 349 minus offset and makes 69 minus sizeKey bytes. The first byte is
        // 83 minus start, and each later byte adds the next table entry, wrapped to a byte. new
        // String(out, 0) maps each byte to the char with that value from 0 to 255.
        int index = 349 - offset;
        byte[] data = STRING_DATA;
        byte[] out = new byte[69 - sizeKey];
        int pos = 0;
        int value = (83 - start);

        for (; ; ) {
            // The first byte comes straight from the seed, and the table is read only between
            // bytes, so an n-byte string consumes n − 1 entries. For example, a 3-byte string
            // reads entries index and index + 1.
            out[pos] = (byte) value;
            pos++;

            if (pos == out.length) {
                break;
            }
            value += data[index++];
        }

        // Interning lets repeated calls share one String instance.
        return new String(out, 0).intern();
    }
}
