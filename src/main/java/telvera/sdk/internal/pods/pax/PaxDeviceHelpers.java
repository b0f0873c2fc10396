/*
 * Supplies the Rx pieces PaxDevice's flows are built from: two transformers that run upstream work
 * on the io scheduler and deliver on the Android main thread, subscribe hooks, success and error
 * consumers, functions that turn one stage's result into the next stage, and observers that end
 * each flow. Steps built with a stored PaxDevice report through PaxDevice.callbackOf or call into
 * the device's own handlers, such as handleOnCheckCardException, handleTransactionResultEmvError
 * and invokeGenericOnError. The Logged subclasses only write their own class name, and any value,
 * to SpLogger. In the PIN and online flows, results are handled by side-effect steps, and the
 * final observers do little or nothing.
 */
package telvera.sdk.internal.pods.pax;

import com.telvera.sdk.core.error.SpException;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.concurrent.TimeoutException;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.CompletableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import telvera.sdk.TelveRa;
import telvera.sdk.devices.SpTerminal;
import telvera.sdk.error.SpDeviceConnectionException;
import telvera.sdk.internal.pods.MPosDevice;
import telvera.sdk.internal.pods.MagneticData;
import telvera.sdk.internal.pods.TlvData;
import telvera.sdk.log.SpLogger;
import telvera.sdk.models.currency.Currency;

/**
 * The steps of PaxDevice's Rx flows, each given to it by its loader: terminal work runs on a
 * background thread, and what it yields reaches the device's callback on the main thread.
 */
final class PaxDeviceHelpers {

    private PaxDeviceHelpers() {
    }

    /** Runs a Single's work in the background and answers on the main thread. */
    static class OnMainSingle<T> implements SingleTransformer<T, T> {
        OnMainSingle(PaxDevice device) {
        }

        @Override
        public SingleSource<T> apply(Single<T> upstream) {
            // subscribeOn moves the upstream's subscription and blocking terminal work onto the io
            // pool; observeOn then hands each result to the Android main thread, so downstream
            // steps and observers may touch the callback there, and without it they would run on
            // an io thread.
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Same threading as OnMainSingle, for Completable flows: work on io, completion or error on
     * the main thread.
     */
    static class OnMainCompletable implements CompletableTransformer {
        OnMainCompletable(PaxDevice device) {
        }

        @Override
        public CompletableSource apply(Completable upstream) {
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    }

    /** A step the device logs, and nothing more. */
    static class Logged implements Consumer<Object>, Action {
        private final String step;

        Logged(PaxDevice device) {
            // getClass() gives the runtime subclass, so each empty subclass such as PinSubscribe
            // or EmvSuccess logs under its own name.
            step = getClass().getSimpleName();
        }

        @Override
        public void accept(Object value) {
            // As a Consumer it logs the name and the value it receives; as an Action, run logs
            // only the name.
            SpLogger.d("%1$s: %2$s", step, value);
        }

        @Override
        public void run() {
            SpLogger.d("%1$s", step);
        }
    }

    static class MagSubscribe extends Logged {
        MagSubscribe(PaxDevice device) {
            super(device);
        }
    }

    /** Tells the cardholder to present the card. */
    static class CheckCardSubscribe implements Consumer<Disposable> {
        private final PaxDevice device;

        /**
         * Whatever prompt is passed, the text requested is INSERT_OR_SWIPE_CARD.
         */
        CheckCardSubscribe(PaxDevice device, StringBuilder prompt) {
            this.device = device;
        }

        @Override
        public void accept(Disposable disposable) {
            // Used as a subscribe hook, this fires when the check-card flow is subscribed, before
            // any card result arrives.
            PaxDevice.callbackOf(device).onRequestDisplayText(MPosDevice.DisplayText.INSERT_OR_SWIPE_CARD);
        }
    }

    static class CheckCardError extends Logged {
        CheckCardError(PaxDevice device) {
            super(device);
        }
    }

    /** The card as it was presented: read it the way it came, or report why not. */
    static class CheckCardObserver implements SingleObserver<TelveRa.Method> {
        private final PaxDevice device;

        CheckCardObserver(PaxDevice device) {
            this.device = device;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onSuccess(TelveRa.Method method) {
            // startMethod picks the read path from the entry method the terminal reported for the
            // card.
            PaxDevice.startMethod(device, method);
        }

        @Override
        public void onError(Throwable e) {
            // Detection failures go to handleOnCheckCardException, the same handler
            // ReadMagObserver uses for failed stripe reads.
            device.handleOnCheckCardException(e);
        }
    }

    static class ConnectObserver implements CompletableObserver {
        private final PaxDevice device;
        private final SpTerminal terminal;

        ConnectObserver(PaxDevice device, SpTerminal terminal) {
            this.device = device;
            this.terminal = terminal;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onComplete() {
            // Reports the terminal given at construction, not a value from the flow, which
            // completes with none.
            PaxDevice.callbackOf(device).onConnected(terminal);
        }

        @Override
        public void onError(Throwable e) {
            // Every connect error, whatever its cause, becomes FAILED_TO_CONNECT; the original
            // throwable is not passed on.
            PaxDevice.callbackOf(device).onError(new SpDeviceConnectionException(PaxDevice.contextOf(device),
                    SpDeviceConnectionException.Reason.FAILED_TO_CONNECT));
        }
    }

    static class InfoObserver implements SingleObserver<MPosDevice.DeviceInfo> {
        private final PaxDevice device;

        InfoObserver(PaxDevice device) {
            this.device = device;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onSuccess(MPosDevice.DeviceInfo info) {
            PaxDevice.callbackOf(device).onReturnDeviceInfo(info);
        }

        @Override
        public void onError(Throwable e) {
            // Info read errors go to the device's generic error path.
            device.invokeGenericOnError(e);
        }
    }

    /** Below a fifth of its charge the terminal reports a low battery, below a tenth a critical one. */
    static class BatteryObserver implements SingleObserver<Integer> {
        private final PaxDevice device;

        BatteryObserver(PaxDevice device) {
            this.device = device;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onSuccess(Integer percent) {
            // Checked lowest first, so 5 gives CRITICALLY_LOW rather than LOW, 15 gives LOW, and
            // 20 or more reports nothing; a null Integer would throw when unboxed.
            if (percent < 10) {
                PaxDevice.callbackOf(device).onBatteryLow(TelveRa.BatteryStatus.CRITICALLY_LOW);
            } else if (percent < 20) {
                PaxDevice.callbackOf(device).onBatteryLow(TelveRa.BatteryStatus.LOW);
            }
        }

        @Override
        public void onError(Throwable e) {
            // A failed read is only logged; the callback is not told.
            SpLogger.e(e, "Battery level not read");
        }
    }

    static class IccInsertedAction implements Action {
        private final PaxDevice device;

        IccInsertedAction(PaxDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            // The display switches to PROCESSING whenever this action runs; it passes no data.
            PaxDevice.callbackOf(device).onRequestDisplayText(MPosDevice.DisplayText.PROCESSING);
        }
    }

    static class EmvAmountFunction implements Function<BigDecimal, SingleSource<TlvData>> {
        private final PaxDevice device;

        EmvAmountFunction(PaxDevice device) {
            this.device = device;
        }

        @Override
        public SingleSource<TlvData> apply(BigDecimal amount) {
            // Takes the amount produced by the previous stage and starts the EMV process with it
            // and the device's stored cashback; the TLV data that process yields continues down
            // the flow.
            return device.startEmvProcess(amount, PaxDevice.cashbackOf(device));
        }
    }

    static class EmvSuccess extends Logged {
        EmvSuccess(PaxDevice device) {
            super(device);
        }
    }

    static class EmvObserver implements SingleObserver<TlvData> {
        private final PaxDevice device;

        EmvObserver(PaxDevice device) {
            this.device = device;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onSuccess(TlvData data) {
            PaxDevice.callbackOf(device).onReturnTlvData(data);
        }

        @Override
        public void onError(Throwable e) {
            // EMV errors go to handleTransactionResultEmvError, the same handler OnlineError uses.
            device.handleTransactionResultEmvError(e);
        }
    }

    static class LoyaltySubscribe extends Logged {
        LoyaltySubscribe(PaxDevice device) {
            super(device);
        }
    }

    /** Hands the card's data over for the loyalty process. */
    static class LoyaltySuccess implements Consumer<TlvData> {
        private final PaxDevice device;

        LoyaltySuccess(PaxDevice device) {
            this.device = device;
        }

        @Override
        public void accept(TlvData data) {
            // Asks the callback to run the loyalty process on the card's TLV data; LoyaltyFunction
            // then waits for the resulting amount.
            PaxDevice.callbackOf(device).onRequestLoyaltyProcess(data);
        }
    }

    /** Waits for the amount the loyalty process leaves to pay. */
    static class LoyaltyFunction implements Function<TlvData, SingleSource<BigDecimal>> {
        private final PaxDevice device;

        LoyaltyFunction(PaxDevice device) {
            this.device = device;
        }

        @Override
        public SingleSource<BigDecimal> apply(TlvData data) {
            // Subscribes to the device's loyalty processor and takes its next value as the amount;
            // if that source completes without a value, the Single fails with
            // NoSuchElementException.
            return PaxDevice.loyaltyProcessorOf(device).firstOrError();
        }
    }

    /** The card's application id and CA key index, together. */
    static class TlvZipFunction implements BiFunction<String, String, String[]> {
        TlvZipFunction(PaxDevice device) {
        }

        @Override
        public String[] apply(String aid, String capkIndex) {
            // Pairs the two values as {aid, capkIndex}; TlvCompletableFunction reads them back at
            // indexes 0 and 1.
            return new String[]{aid, capkIndex};
        }
    }

    /** The CA key for the card's scheme (RID) and index is the kernel's: nothing more to set up. */
    static class TlvCompletableFunction implements Function<String[], CompletableSource> {
        TlvCompletableFunction(PaxDevice device) {
        }

        @Override
        public CompletableSource apply(String[] aidAndIndex) {
            // Logs at most the first 10 characters of the application id (the RID, for a hex AID)
            // and the index; a 7-character id is logged whole. A null id or an array shorter than
            // two throws here.
            SpLogger.d("CA key %1$s/%2$s", aidAndIndex[0].substring(0, Math.min(10, aidAndIndex[0].length())), aidAndIndex[1]);
            // Completes at once, so the flow continues without any key loading.
            return Completable.complete();
        }
    }

    /** Shows the balance and asks the cardholder to confirm it. */
    static class BalanceSubscribe implements Consumer<Disposable> {
        private final PaxDevice device;

        BalanceSubscribe(PaxDevice device, Currency currency, BigDecimal balance) {
            this.device = device;
        }

        @Override
        public void accept(Disposable disposable) {
            // The callback only receives a request to confirm; no currency or balance value is
            // passed to it.
            PaxDevice.callbackOf(device).onRequestAmountConfirm();
        }
    }

    /** Enter (13) confirms, cancel (27) does not. */
    static class BalanceKeyFunction implements Function<Integer, Boolean> {
        BalanceKeyFunction(PaxDevice device) {
        }

        @Override
        public Boolean apply(Integer key) {
            // Only 13 gives true; 27 and every other key give false, so any key but enter is a
            // refusal.
            return key == 13;
        }
    }

    static class BalanceSuccess extends Logged {
        BalanceSuccess(PaxDevice device) {
            super(device);
        }
    }

    static class BalanceObserver implements SingleObserver<Boolean> {
        private final PaxDevice device;

        BalanceObserver(PaxDevice device) {
            this.device = device;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onSuccess(Boolean confirmed) {
            PaxDevice.callbackOf(device).onReturnAmountConfirmResult(confirmed);
        }

        @Override
        public void onError(Throwable e) {
            // An error counts as a refusal, so the callback gets an answer either way.
            PaxDevice.callbackOf(device).onReturnAmountConfirmResult(false);
        }
    }

    static class PinSubscribe extends Logged {
        PinSubscribe(PaxDevice device) {
            super(device);
        }
    }

    static class PinSuccess implements Consumer<Hashtable<String, String>> {
        private final PaxDevice device;

        PinSuccess(PaxDevice device) {
            this.device = device;
        }

        @Override
        public void accept(Hashtable<String, String> pinData) {
            // PIN data reaches the device here, in a side-effect step, which is why PinObserver's
            // success branch does nothing.
            PaxDevice.deliverPin(device, pinData);
        }
    }

    /** A cancelled or timed-out PIN entry, as the PED or the wait reports it. */
    static class PinError implements Consumer<Throwable> {
        private final PaxDevice device;

        PinError(PaxDevice device) {
            this.device = device;
        }

        @Override
        public void accept(Throwable error) {
            MPosDevice.Callback callback = PaxDevice.callbackOf(device);
            // && binds tighter than ||, so the PED code is read only after the instanceof check; a
            // TimeoutException (such as one raised by an Rx timeout) and the PED's input timeout
            // both become TIMEOUT.
            if (error instanceof TimeoutException
                    || error instanceof PaxPedException && ((PaxPedException) error).code == PaxPedException.PED_ERR_INPUT_TIMEOUT) {
                callback.onPinEntryError(MPosDevice.PinEntryError.TIMEOUT);
            } else if (error instanceof PaxPedException && ((PaxPedException) error).code == PaxPedException.PED_ERR_INPUT_CANCEL) {
                callback.onPinEntryError(MPosDevice.PinEntryError.CANCEL);
            } else {
                // Any other error, including other PED codes, goes to the device's generic error
                // handler.
                device.invokeGenericOnError(error);
            }
        }
    }

    /** Success and failure are handled on the way (PinSuccess, PinError). */
    static class PinObserver implements SingleObserver<Object> {
        PinObserver(PaxDevice device) {
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onSuccess(Object pinData) {
        }

        @Override
        public void onError(Throwable e) {
        }
    }

    static class EncryptSubscribe extends Logged {
        EncryptSubscribe(PaxDevice device) {
            super(device);
        }
    }

    static class EncryptObserver implements SingleObserver<MPosDevice.EncryptedDataResult> {
        private final PaxDevice device;

        EncryptObserver(PaxDevice device) {
            this.device = device;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onSuccess(MPosDevice.EncryptedDataResult result) {
            PaxDevice.deliverEncryptedData(device, true, result);
        }

        @Override
        public void onError(Throwable e) {
            // Failure sends false with a null result, so the flag, not the result, tells whether
            // encryption succeeded.
            PaxDevice.deliverEncryptedData(device, false, null);
        }
    }

    static class OnlineSubscribe extends Logged {
        OnlineSubscribe(PaxDevice device) {
            super(device);
        }
    }

    /** The card accepted the issuer's answer. */
    static class OnlineComplete implements Action {
        private final PaxDevice device;

        OnlineComplete(PaxDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            PaxDevice.callbackOf(device).onEmvTransactionSuccess();
        }
    }

    static class OnlineError implements Consumer<Throwable> {
        private final PaxDevice device;

        OnlineError(PaxDevice device) {
            this.device = device;
        }

        @Override
        public void accept(Throwable error) {
            // Online errors reuse the EMV error handler, so they are reported the same way as
            // errors in EmvObserver.
            device.handleTransactionResultEmvError(error);
        }
    }

    static class OnlineTerminate extends Logged {
        OnlineTerminate(PaxDevice device) {
            super(device);
        }
    }

    /** Success and failure are handled on the way (OnlineComplete, OnlineError). */
    static class Finished implements CompletableObserver {
        Finished(PaxDevice device) {
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(Throwable e) {
            // Errors are only logged; reporting them is left to the steps earlier in the flow.
            SpLogger.e(e, "PAX step failed");
        }
    }

    static class DisconnectSubscribe extends Logged {
        DisconnectSubscribe(PaxDevice device) {
            super(device);
        }
    }

    static class DisconnectComplete extends Logged {
        DisconnectComplete(PaxDevice device) {
            super(device);
        }
    }

    static class DisconnectObserver implements CompletableObserver {
        private final PaxDevice device;

        DisconnectObserver(PaxDevice device) {
            this.device = device;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onComplete() {
            PaxDevice.callbackOf(device).onDisconnected();
        }

        @Override
        public void onError(Throwable e) {
            // String.valueOf turns a null message into the text "null", so SpException always gets
            // a non-null string.
            PaxDevice.callbackOf(device).onError(new SpException(String.valueOf(e.getMessage())));
        }
    }

    static class ReadMagTerminate extends Logged {
        ReadMagTerminate(PaxDevice device) {
            super(device);
        }
    }

    static class ReadMagObserver implements SingleObserver<MagneticData> {
        private final PaxDevice device;

        ReadMagObserver(PaxDevice device) {
            this.device = device;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onSuccess(MagneticData data) {
            PaxDevice.deliverMagneticData(device, data);
        }

        @Override
        public void onError(Throwable e) {
            // As in CheckCardObserver, a failed read goes to handleOnCheckCardException, so stripe
            // read and card detection errors are handled alike.
            device.handleOnCheckCardException(e);
        }
    }
}
