/*
 * Base for queued network jobs that call SpApiService and report results back to SpJobManager. The
 * queue's dependency injector sets the manager on each job. onRun then takes the response from the
 * subclass's requestResponse, checks HTTP success and the body's status, lets a subclass validate
 * the result, and hands it to onSuccess. Failures that are not already SpException are wrapped.
 * shouldReRunOnThrowable cancels on server-response errors and on some network causes and backs
 * off otherwise, and onCancel forwards selected cancel reasons to the manager's onError.
 */
package telvera.sdk.network.jobs;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.telvera.sdk.core.error.SpException;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeoutException;

import retrofit2.Response;

import telvera.sdk.error.SpExceptionUtil;
import telvera.sdk.error.SpNetworkException;
import telvera.sdk.error.SpServerResponseException;
import telvera.sdk.log.SpLogger;
import telvera.sdk.models.SpResponse;
import telvera.sdk.network.ServerUnreachableException;
import telvera.sdk.network.SpApiService;
import telvera.sdk.utils.LatLngUtils;

/**
 * For interaction with {@link SpApiService}.
 */
public abstract class SpJob<T> extends Job {
    
    /**
     * Source bytes for decodeString; every log message and map key in this class is rebuilt from
     * this table, so editing any entry changes that text.
     */
    private static final byte[] stringTable = {73, 92, -63, -12, -31, -2, -8, -4, 9, 0, 70, -70, -9, -3, 56, 26, -5, -12, 13, -64, 68, -77, -6, -39, 9, 0, 76, -42, -37, 13, 66, -45, -20, -13, 13, -6, 2, -13, 70, 12, -70, 5, -8, -3, 7, 1, 68, -84, 5, 79, -73, -5, 4, 5, 2, -17, 70, -39, 9, 0, 76, -82, 13, -14, 3, 1, 1, -5, 14, -3, 1, -37, 13, 66, -83, 11, -7, -6, 9, 8, 68, -82, 13, -13, -3, 7, 47, 31, -5, -12, 13, -79, 83, -67, -12, -6, 7, -6, 58, 26, -5, -13, 14, -64, -37, 13, 66, -5, -12, 13, -79, 83, -73, -10, 83, -67, 2, -13, 11, -2, -7, 7, 1, 54, 14, -50, -19, 4, -18, 4, 1, 52, 26, -5, -13, 14, -64, -30, -13, 11, -2, -7, 0, 3, -5, 7, 71, -74, -5, 13, 66, -66, -3, 2, 2, -20, 2, 14, 69, -79, 9, 44, 26, -5, -12, 13, -79, -39, 9, 0, 76, -82, 13, -14, -2, 9, -8, 11, -19, -35, 7, 0, 5, -5, 7, 71, -74, -5, 13, 66, -5, -12, 13, -79, -37, 13, 66, -5, -12, 13, -79, 83, -33, -35, 0, -1, 1, 68, -84, 5, 79, -68, -5, -10, 8, 61};
    /**
     * Several decodeString calls mix mask into their arguments with bit operations, so changing it
     * changes the text they produce.
     */
    private static int mask = 180;
    private static int sequence = 0;
    private static int counter = 1;
    /**
     * Names the job in log lines: the single-instance id, a decoded piece of text, then the
     * response class name.
     */
    protected final String subjectId;
    /**
     * Keeps insertion order; attachLatLong adds entries here.
     */
    protected final LinkedHashMap<String, Object> map;
    /**
     * The reference is weak and transient, so the job does not keep the manager alive and it is
     * not part of a serialized job; getSpJobManager restores it when cleared.
     */
    private transient WeakReference<SpJobManager> jobManagerRef;

    /**
     * Uses a 30000 ms (30 second) deadline.
     */
    SpJob(final Params params, final Class<? super T> responseClass) {
        this(params, 30000L, responseClass);
    }

    SpJob(final Params params, final long deadlineInMs, final Class<? super T> responseClass) {
        // Every job requires network, and the queue cancels it if that is still unmet when the
        // deadline passes.
        super(params.requireNetwork().overrideDeadlineToCancelInMs(deadlineInMs));
        subjectId = getSingleInstanceId() + decodeString((short) 171, (byte) stringTable[9], (byte) (stringTable[9] | 34)) + responseClass.getName();
        map = new LinkedHashMap<>();
    }

    @Override
    protected int getRetryLimit() {
        // Caps the job at three runs; shouldReRunOnThrowable can still cancel earlier.
        return 3;
    }

    /**
     * Pass the {@link SpJobManager} from {@link SpDependencyInjector}.
     *
     * @param jobManager {@link SpJobManager}
     */
    protected void setSpJobManager(final SpJobManager jobManager) {
        this.jobManagerRef = new WeakReference<>(jobManager);
    }

    /**
     * Get {@link SpApiService}
     *
     * @return {@link SpApiService}
     */
    protected SpApiService getApiService() {
        return getSpJobManager().getApiService();
    }

    /**
     * Get {@link SpJobManager}
     *
     * @return {@link SpJobManager}
     */
    protected SpJobManager getSpJobManager() {
        // The referent can be collected because only a weak reference is held; in that case a
        // warning is logged and the manager is looked up again through the application context.
        if (jobManagerRef.get() == null) {
            SpLogger.w(decodeString((short) 171, (byte) 32, (byte) stringTable[9]));
            jobManagerRef = new WeakReference<>(SpJobManager.getInstance(getApplicationContext()));
            int i = counter + 49;
            sequence = i % 128;
        }
        return jobManagerRef.get();
    }

    @Override
    public void onAdded() {
        short s = stringTable[9];
        // Logs that the job was queued and passes subjectId to the logger.
        SpLogger.d(decodeString(s, (byte) (s | 28), (byte) stringTable[39]), subjectId);
    }

    @Override
    public void onRun() throws Throwable {
        // Logs the start of the run and passes subjectId to the logger.
        SpLogger.d(decodeString((short) (stringTable[68] + 1), (byte) (mask & 111), (byte) -stringTable[126]), subjectId);

        try {
            // A null response and a non-successful HTTP status both end the run with
            // SpServerResponseException, which shouldReRunOnThrowable never retries.
            final Response<SpResponse<T>> response = requestResponse();
            if (response != null) {
                if (!response.isSuccessful()) {
                    throw new SpServerResponseException(response.message());
                }
            } else {
                throw new SpServerResponseException(decodeString((short) 137, (byte) (mask & 104), (byte) 22));
            }

            int i = sequence + 57;
            counter = i % 128;
            // Two more checks follow: the body's status must be valid, and the validated result
            // must be non-null. For example, a valid status with a null result still throws.
            final SpResponse<T> spResponse = response.body();
            if (spResponse.getStatus().isValid()) {
                final T result = onValidateResult(spResponse.getResult());
                if (result != null) {
                    onSuccess(result);
                } else {
                    short s = (short) (stringTable[15] + 1);
                    throw new SpServerResponseException(decodeString(s, (byte) (s + 5), 24));
                }
            } else {
                throw new SpServerResponseException(spResponse.getStatus().getValue());
            }
        } catch (SpException e) {
            // An SpException is rethrown unchanged so its own type drives the retry decision; any
            // other exception is wrapped with the application context.
            throw e;
        } catch (Exception e) {
            throw SpExceptionUtil.wrap(e, getApplicationContext());
        }
    }

    /**
     * @param result parsed T result
     * @throws SpException custom exception from #SpServerResponseException
     */
    protected T onValidateResult(T result) throws SpException {
        // Returns the result unchanged by default; an override may throw or return null, and onRun
        // treats null as a failure.
        return result;
    }

    @Override
    protected void onCancel(final int cancelReason, @Nullable final Throwable throwable) {
        Throwable subjectThrowable = throwable;
        if (throwable != null) {
            int i = sequence + 109;
            counter = i % 128;
        }
        // A missing cause or a timeout is reported as a network error
        if (throwable == null || throwable instanceof TimeoutException) {
            // The original throwable, possibly null, is kept as the cause.
            subjectThrowable = new SpNetworkException(getApplicationContext(), SpNetworkException.Reason.NETWORK, throwable);
            int i2 = counter + 91;
            sequence = i2 % 128;
        }
        SpLogger.e(subjectThrowable, decodeString((short) (mask >>> 1), (byte) 28, (byte) stringTable[45]), subjectId, cancelReason);

        // Only reasons 2, 3, 5 and 7 reach the manager's onError; for every other reason the
        // cancellation is just logged above.
        switch (cancelReason) {
            case 2:
            case 3:
            case 5:
            case 7:
                getSpJobManager().onError(this, subjectThrowable);
                break;
            default:
                break;
        }
    }

    /**
     * Another place for callback.
     */
    protected void onSuccess(final T result) {
        // Called from onRun once the result has passed validation; the manager receives this job
        // together with the result.
        getSpJobManager().onSuccess(this, result);
    }

    /**
     * Check the {@link Throwable} to determine what to do.
     */
    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull final Throwable throwable, final int runCount, final int maxRunCount) {
        // Logs the throwable's class name and the current run count.
        SpLogger.d(decodeString((short) 123, (byte) 28, (byte) stringTable[45]), throwable.getClass().getName(), runCount);
        RetryConstraint retryConstraint;

        // Server-response errors always cancel. Network errors cancel only when their cause is
        // ServerUnreachableException or UnknownHostException. Everything else is retried with
        // backoff.
        if (!(throwable instanceof SpServerResponseException)) {
            if (throwable instanceof SpNetworkException && throwable.getCause() != null) {
                int i = sequence + 97;
                counter = i % 128;
                if (throwable.getCause() instanceof ServerUnreachableException) {
                    SpLogger.i(decodeString((short) (stringTable[98] - 1), (byte) 21, (byte) stringTable[52]), throwable.getCause().getMessage());
                    return RetryConstraint.CANCEL;
                }
                if (i % 2 != 0) {
                    int i3 = sequence + 75;
                    counter = i3 % 128;
                }
                if (throwable.getCause() instanceof UnknownHostException) {
                    int i2 = counter + 117;
                    sequence = i2 % 128;
                    SpLogger.i(decodeString((short) (stringTable[98] - 1), (byte) 21, (byte) stringTable[52]), throwable.getCause().getMessage());
                    return RetryConstraint.CANCEL;
                }
            }
            // The library's exponential backoff doubles the 1000 ms base for each run after the
            // first: run 1 waits 1000 ms, run 2 waits 2000 ms, run 3 waits 4000 ms.
            retryConstraint = RetryConstraint.createExponentialBackoff(runCount, 1000L);
            SpLogger.d(decodeString((short) (mask | 10), (byte) -stringTable[32], (byte) (-stringTable[32] - 5)), retryConstraint.getNewDelayInMs());
        } else {
            int i4 = counter + 99;
            sequence = i4 % 128;
            SpLogger.i(decodeString((short) (stringTable[98] - 1), (byte) 21, (byte) stringTable[52]), throwable.getMessage());
            retryConstraint = RetryConstraint.CANCEL;
        }
        return retryConstraint;
    }

    /**
     * Attach Location to Request Parameters Map
     */
    protected void attachLatLong() {
        // Index 0 and index 1 are each handled on their own.
        final double[] latLng = LatLngUtils.getLatLng(getApplicationContext());

        // Exactly 0.0 counts as absent, so that entry is skipped. For example, {0.0, 12.5} adds
        // only the second value.
        if (latLng[0] != 0.0) {
            short s = (short) -stringTable[55];
            byte b = (byte) (stringTable[215] + 1);
            map.put(decodeString(s, b, (byte) (b & 224)), latLng[0]);
        }

        if (latLng[1] != 0.0) {
            int i = sequence + 67;
            counter = i % 128;
            map.put(decodeString((short) 125, (byte) 62, 32), latLng[1]);
        }
    }

    /**
     * Implement to wrap your network call.
     */
    abstract Response<SpResponse<T>> requestResponse() throws Exception;

    /**
     * Rebuilds a string from stringTable. The output holds 35 minus length bytes, and reading
     * starts at index 194 minus offset. The first byte is key plus 46, and each later byte
     * subtracts the next table entry from the one before. Example: offset 171 and length 22 give
     * 13 bytes, read from index 23 onward.
     */
    private static String decodeString(short offset, byte key, int length) {
        length = 35 - length;
        byte[] dest = new byte[length];
        byte[] b = stringTable;
        int value = key + 46;
        int index = 194 - offset;
        int i3 = 0;
        while (true) {
            int i4 = i3 + 1;
            dest[i3] = (byte) value;
            if (i4 == length) {
                // The hibyte constructor with 0 turns each byte into a char with a zero high byte,
                // and intern returns the shared pooled copy.
                return new String(dest, 0).intern();
            }
            value -= b[index];
            index++;
            int i5 = counter + 49;
            sequence = i5 % 128;
            i3 = i4;
        }
    }
}
