/*
 * Turns a single inject call into a sequence of PaxD180Wrapper operations, each subscribed from
 * the success handler of the one before, with progress and failures reported through the
 * OtaPod.Callback given at construction. Each step is subscribed on the RxJava io scheduler and
 * observed on the Android main thread, so the handlers here, and through them the callbacks, run
 * on the main thread. The wrapper, the NetworkService and the Context are shared by all steps. No
 * Disposable is kept from any subscription.
 */
package com.telvera.sdk.ota.pods;

import android.content.Context;

import com.telvera.sdk.ota.OtaGraph;
import com.telvera.sdk.ota.R;
import com.telvera.sdk.ota.error.SpOtaDeviceConnectionException;
import com.telvera.sdk.ota.error.SpOtaDeviceException;
import com.telvera.sdk.ota.error.SpOtaException;
import com.telvera.sdk.ota.models.PaxKeyInjectionResponse;
import com.telvera.sdk.ota.network.NetworkService;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

import telvera.sdk.devices.SpTerminal;
import telvera.sdk.log.SpLogger;

/**
 * Runs one injection as a chain: connect, read the serial, write a transport key, fetch keys from
 * the network, write DUKPT keys, disconnect. Each step starts only from the previous step's
 * success callback; a step that fails after the connection disconnects before reporting.
 */
public class OtaPodImpl implements OtaPod {

    /**
     * Receives every progress and error report; it is fixed per instance, so one OtaPodImpl
     * reports to one caller.
     */
    private final OtaPod.Callback mCallback;
    /**
     * One wrapper per pod, created in the constructor and used for every step of every run.
     */
    private final PaxD180Wrapper mD180Wrapper;

    /**
     * subscribeOn io moves the blocking device and network work off the main thread; observeOn
     * delivers the outcome to the handlers on the main thread. The same instance is reused for
     * every step.
     */
    private final CompletableTransformer mCompletableTransformer = new CompletableTransformer() {
        @Override
        public CompletableSource apply(@NonNull Completable upstream) {
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    /**
     * Same scheduling for Singles; it is held raw-typed and cast to the caller's type by
     * withSingleSchedulers.
     */
    private final SingleTransformer mSingleTransformer = new SingleTransformer() {
        @Override
        public SingleSource apply(@NonNull Single upstream) {
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    /**
     * Filled by the OtaGraph injection in the constructor; mContext supplies every error message
     * string.
     */
    @Inject NetworkService mNetworkService;
    @Inject Context mContext;

    OtaPodImpl(@NonNull OtaPod.Callback callback) {
        // Runs before the wrapper is built, and the wrapper's constructor injects itself through
        // the same component.
        OtaGraph.getOtaComponent().inject(this);
        mD180Wrapper = new PaxD180Wrapper();
        mCallback = callback;
    }

    @Override
    public void inject(@NonNull final SpTerminal terminal) {
        // connect casts the terminal to SpBluetoothTerminal before returning, so any other
        // terminal type throws ClassCastException out of inject itself instead of reaching
        // onError.
        mD180Wrapper.connect(terminal)
                .compose(withSchedulers())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        // connected
                        onConnected(terminal);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // A failed connect goes straight to onError without a disconnect attempt,
                        // unlike failures in the later steps.
                        SpLogger.e(throwable, "Unable to connect to %1$s", terminal.getName());
                        mCallback.onError(new SpOtaDeviceConnectionException(mContext.getString(
                                R.string.spo_failed_to_connect, terminal.getName())));
                    }
                });
    }

    private void onConnected(@NonNull SpTerminal terminal) {
        // Reported before the serial read starts, so a caller can receive onConnected followed by
        // onError.
        mCallback.onConnected(terminal);
        mD180Wrapper.getDeviceInfo()
                .compose(this.<DeviceInfo>withSingleSchedulers())
                .subscribe(new Consumer<DeviceInfo>() {
                    @Override
                    public void accept(@NonNull DeviceInfo deviceInfo) throws Exception {
                        startKeyInjection(deviceInfo.getSerialNumber());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        SpLogger.e(throwable, "Failed to get Serial Number");
                        disconnectAfterError(new SpOtaDeviceException(
                                mContext.getString(R.string.spo__failed_to_get_serial_number),
                                throwable));
                    }
                });
    }

    /**
     * initTlk, the network key request and injectDukpt form one chain. A failure in any of them
     * ends in the single error handler below with the same inject-keys message. The serial and the
     * generated TLK hex are both sent in the network request.
     */
    private void startKeyInjection(@NonNull final String serialNumber) {
        mCallback.onStartInjection(serialNumber);
        mD180Wrapper.initTlk()
                .flatMap(new Function<String, SingleSource<PaxKeyInjectionResponse>>() {
                    @Override
                    public SingleSource<PaxKeyInjectionResponse> apply(@NonNull String tlk)
                            throws Exception {
                        return mNetworkService.callPaxKey(serialNumber, tlk);
                    }
                })
                .flatMapCompletable(new Function<PaxKeyInjectionResponse, CompletableSource>() {
                    @Override
                    public CompletableSource apply(
                            @NonNull PaxKeyInjectionResponse paxKeyInjectionResponse)
                            throws Exception {
                        return mD180Wrapper.injectDukpt(paxKeyInjectionResponse);
                    }
                })
                .compose(withSchedulers())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        // onKeysInjected
                        onInjectionCompleted();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        SpLogger.e(throwable, "Failed to inject device: %1$s", serialNumber);
                        disconnectAfterError(new SpOtaDeviceException(
                                mContext.getString(R.string.spo__failed_to_inject_keys),
                                throwable));
                    }
                });
    }

    private void onInjectionCompleted() {
        // Reported before disconnecting, so a failed disconnect adds an onError after
        // onInjectCompleted, carrying only a message and not the cause.
        mCallback.onInjectCompleted();
        mD180Wrapper.disconnect()
                .compose(withSchedulers())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        mCallback.onDisconnected();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        SpLogger.e(throwable, "Failed to disconnect from device.");
                        mCallback.onError(new SpOtaDeviceConnectionException(
                                mContext.getString(R.string.spo__failed_to_disconnect)));
                    }
                });
    }

    /**
     * A run that fails once connected lets the terminal go before onError is reported, so a
     * caller may start the next run from onError.
     */
    private void disconnectAfterError(@NonNull final SpOtaException error) {
        // onErrorComplete turns a disconnect failure into completion, so onError still fires with
        // the failed step's error rather than the disconnect's.
        mD180Wrapper.disconnect()
                .onErrorComplete()
                .compose(withSchedulers())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        mCallback.onError(error);
                    }
                });
    }

    @NonNull
    private CompletableTransformer withSchedulers() {
        return mCompletableTransformer;
    }

    @NonNull
    private <T> SingleTransformer<T, T> withSingleSchedulers() {
        return mSingleTransformer;
    }
}
