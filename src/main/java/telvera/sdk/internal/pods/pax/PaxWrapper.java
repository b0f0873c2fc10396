/*
 * Wraps calls into the terminal's managers in Completables and Singles built with fromAction or
 * fromCallable, so each blocking call runs on whatever thread subscribes. The private helpers comm
 * and emv turn the SDK's IOException, EmvException and IccException into this package's
 * exceptions, and poll turns a yes/no query into a source that completes on the first yes.
 * Application selection crosses threads: the EMV kernel's selector blocks on chosenApp until
 * appSelect offers an index. The PIN block and the EMV record read the PAN from the kernel's tag
 * 0x5A, so they need a card the kernel has already read.
 */
package telvera.sdk.internal.pods.pax;

import android.content.Context;

import com.pax.mposapi.BaseSystemManager;
import com.pax.mposapi.ConfigManager;
import com.pax.mposapi.EmvException;
import com.pax.mposapi.EmvManager;
import com.pax.mposapi.IccException;
import com.pax.mposapi.KeyboardException;
import com.pax.mposapi.MagException;
import com.pax.mposapi.MagManager;
import com.pax.mposapi.PedException;
import com.pax.mposapi.PedManager;
import com.telvera.sdk.core.StringUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import telvera.sdk.internal.pods.EmvData;
import telvera.sdk.internal.pods.MPosDevice;
import telvera.sdk.internal.pods.MagneticData;
import telvera.sdk.internal.pods.TlvData;
import telvera.sdk.models.currency.Currency;
import telvera.sdk.models.merchant.TransactionType;
import telvera.sdk.utils.MoneyUtils;

/**
 * The PAX terminal as Rx sources over its mPOS SDK, in the way the OTA SDK's PaxD180Wrapper drives
 * the same SDK: nothing reaches the terminal until a source is subscribed. The SDK's exceptions
 * become the Pax*Exception types PaxDevice handles.
 */
public class PaxWrapper {

    /** How often the terminal is asked whether a card or key has arrived. */
    private static final long POLL_MILLIS = 100;

    public interface Callback {
        void onSelectApp(ArrayList<String> applications);
    }

    private final BaseSystemManager system;
    private final ConfigManager config;
    private final EmvManager emv;
    private final MagManager mag;
    private final com.pax.mposapi.KeyboardManager keyboard;
    private final PedManager ped;
    private final Callback callback;
    /** The application chosen after onSelectApp, awaited by the EMV kernel. */
    private final BlockingQueue<Integer> chosenApp = new LinkedBlockingQueue<>();

    public PaxWrapper(Context context, Callback callback) {
        this.callback = callback;
        system = BaseSystemManager.getInstance(context);
        config = ConfigManager.getInstance(context);
        emv = EmvManager.getInstance(context);
        mag = MagManager.getInstance(context);
        keyboard = com.pax.mposapi.KeyboardManager.getInstance(context);
        ped = PedManager.getInstance(context);
        // The selector runs on the kernel's thread and blocks in take until appSelect puts an
        // index on the queue; clearing first drops any index offered for an earlier selection, so
        // a stale choice is never taken. The list is copied before it goes to the callback.
        emv.setAppSelector(applications -> {
            chosenApp.clear();
            // asked on the main thread, as every other prompt of a payment; the kernel's thread waits
            AndroidSchedulers.mainThread().scheduleDirect(() -> callback.onSelectApp(new ArrayList<>(applications)));
            return chosenApp.take();
        });
    }

    Completable connect(final String address) {
        // The settings are saved before the ping so that the ping goes over Bluetooth to the given
        // address; a false answer fails the Completable with a PaxCommException.
        return Completable.fromAction(() -> {
            config.commType = "bluetooth";
            config.bluetoothMac = address;
            config.save();
            if (!system.ping()) {
                throw PaxCommException.wrap(new IOException("No answer from " + address));
            }
        });
    }

    Single<MPosDevice.DeviceInfo> getDeviceInfo() {
        return Single.fromCallable(() -> {
            // The info array needs at least five entries, used in order for the DeviceInfo fields;
            // an IOException from the terminal becomes a PaxCommException through comm.
            String[] info = comm(() -> system.getTermInfo());
            return new MPosDevice.DeviceInfo(info[0], info[1], info[2], info[3], info[4]);
        });
    }

    /** The battery's charge in percent. */
    Single<Integer> getBatteryInfo() {
        return Single.fromCallable(() -> comm(() -> system.getBatteryLevel()));
    }

    Completable isMagSwiped() {
        return poll(mag::swiped);
    }

    Completable isIccInserted() {
        return poll(emv::detect);
    }

    /** Completes when the cancel key (27) is pressed within the time. */
    Completable isCancelPressed(int time, TimeUnit unit) {
        // Each tick checks for key 27; once the time runs out without it, timeout switches to
        // Completable.never(), so from then on the source neither completes nor fails until it is
        // disposed.
        return poll(() -> keyboard.takeKey(27)).timeout(time, unit, Completable.never());
    }

    void beep() {
        try {
            // Any failure of the beep is swallowed, so callers never get an error from it.
            system.beep();
        } catch (Exception ignored) {
            // a silent terminal still works
        }
    }

    /** The application chosen after onSelectApp; negative values cancel the selection. */
    void appSelect(int index) {
        // The queue is unbounded, so offer always succeeds and wakes the kernel thread blocked in
        // take.
        chosenApp.offer(index);
    }

    Completable startAppSelect(int slot, HashMap<String, String> terminalSettings, TransactionType.InternalType type) {
        return Completable.fromAction(() -> emv(emv::appSelect));
    }

    /** The card's data as the EMV kernel holds it. */
    Single<TlvData> getIccTlv() {
        return Single.fromCallable(() -> {
            // PAN (tag 0x5A) and AID (tag 0x4F) are read outside the try, so if either is absent
            // the Single fails; F padding is removed from the PAN, e.g. 12345678F becomes
            // 12345678.
            EmvData.Builder builder = new EmvData.Builder()
                    .pan(emv.getTlv(0x5A).replace("F", ""))
                    .aid(emv.getTlv(0x4F));
            builder.track2Ksn(PedManager.KSN);
            try {
                // Name (0x5F20) and label (0x50) come back as hex and are decoded with the
                // platform's default charset; both sit in one try, so an absent name also leaves
                // the label unset.
                builder.cardHolderName(new String(StringUtils.hexStringToBytes(emv.getTlv(0x5F20))).trim());
                builder.appLabel(new String(StringUtils.hexStringToBytes(emv.getTlv(0x50))).trim());
            } catch (IOException absent) {
                // name and label are optional
            }
            return builder.build();
        });
    }

    void setAuthAmount(Currency currency, BigDecimal amount, BigDecimal cashback) {
        // Amounts go in as minor units padded to 12 places: if scale gives two decimals, 12.50
        // becomes unscaled 1250 before padding. A null cashback is written as zero, and the
        // currency's ISO 4217 numeric code is padded to four places.
        emv.setTlv(0x9F02, StringUtils.padInt(MoneyUtils.scale(amount, currency).unscaledValue().intValue(), 12));
        emv.setTlv(0x9F03, StringUtils.padInt(MoneyUtils.scale(cashback != null ? cashback : BigDecimal.ZERO, currency)
                .unscaledValue().intValue(), 12));
        emv.setTlv(0x5F2A, StringUtils.padInt(currency.getCurrencyIso4217(), 4));
    }

    /** A tag the kernel does not hold fails with NoSuchElementException. */
    Single<String> getTlvTag(int tag) {
        return Single.fromCallable(() -> {
            try {
                // An absent tag becomes NoSuchElementException, which PaxEmvException's apply
                // resumes as a completion, so an EMV step can go on without that tag.
                return emv.getTlv(tag);
            } catch (IOException absent) {
                throw new java.util.NoSuchElementException(absent.getMessage());
            }
        });
    }

    Completable cardAuth() {
        return Completable.fromAction(() -> emv(emv::appSelect));
    }

    Completable startEmvTransaction() {
        return Completable.fromAction(() -> emv(emv::startTransaction));
    }

    /** The first of the given keys pressed within the time. */
    Single<Integer> getKeyboardKey(int timeoutMs, int[] keys) {
        return Single.fromCallable(() -> {
            while (true) {
                int key;
                try {
                    // getKey is called again after each key not in keys, so an unwanted key
                    // restarts the wait with a fresh timeoutMs; the loop ends only on a wanted key
                    // or on a KeyboardException, which is wrapped and rethrown unchecked through
                    // Exceptions.propagate.
                    key = keyboard.getKey(timeoutMs);
                } catch (KeyboardException e) {
                    throw io.reactivex.exceptions.Exceptions.propagate(PaxKeyboardException.wrap(e));
                }
                for (int wanted : keys) {
                    if (key == wanted) {
                        return key;
                    }
                }
            }
        });
    }

    /** The PIN block ("epb") for the inserted card and its KSN ("ksn"). */
    Single<Hashtable<String, String>> getEncryptedPinBlock() {
        return Single.fromCallable(() -> {
            Hashtable<String, String> result = new Hashtable<>();
            try {
                // The PAN comes from tag 0x5A with F padding removed, as in getIccTlv; only a
                // PedException is wrapped here, so a failure reading the tag reaches the
                // subscriber as it was thrown.
                result.put("epb", StringUtils.bytesToHexString(ped.getPinBlock(emv.getTlv(0x5A).replace("F", ""))));
            } catch (PedException e) {
                throw PaxPedException.wrap(e);
            }
            result.put("ksn", PedManager.KSN);
            return result;
        });
    }

    Single<MPosDevice.EncryptedDataResult> encryptMac(String data, byte keyIndex) {
        return Single.fromCallable(() -> {
            try {
                // The MAC covers the bytes of data in the platform's default charset and is
                // returned as hex together with PedManager.KSN.
                return new MPosDevice.EncryptedDataResult(StringUtils.bytesToHexString(ped.getMac(data.getBytes())), PedManager.KSN);
            } catch (PedException e) {
                throw PaxPedException.wrap(e);
            }
        });
    }

    Completable processOnlineTlvResult(String tlv) {
        // The online result goes back to the kernel to finish the transaction; its errors come out
        // through emv as PaxEmvException or PaxIccException.
        return Completable.fromAction(() -> emv(() -> emv.completeTransaction(tlv)));
    }

    Completable disconnect() {
        return Completable.fromAction(system::closeConnection);
    }

    Single<MagneticData> readMag(Currency currency, BigDecimal amount, Date date) {
        return Single.fromCallable(() -> {
            String track2;
            try {
                track2 = mag.read();
            } catch (MagException e) {
                throw PaxMagException.wrap(e);
            }
            // Track 2 is split at '=': the PAN is what comes before it, and the service code is
            // the three characters after the four that follow it, cut short at the end of the
            // track; e.g. 1234=2512101 gives PAN 1234 and service code 101. The MAC is taken over
            // the whole track 2 text.
            String pan = track2.substring(0, track2.indexOf('='));
            String serviceCode = track2.substring(track2.indexOf('=') + 5, Math.min(track2.length(), track2.indexOf('=') + 8));
            return new MagneticData(pan, null, PedManager.KSN, serviceCode,
                    StringUtils.bytesToHexString(ped.getMac(track2.getBytes())), currency, amount, date);
        });
    }

    private interface Call<T> {
        T call() throws Exception;
    }

    private interface Step {
        void run() throws Exception;
    }

    /**
     * Only IOException is wrapped, as PaxCommException; any other exception from the call passes
     * through unchanged.
     */
    private static <T> T comm(Call<T> call) throws Exception {
        try {
            return call.call();
        } catch (IOException e) {
            throw PaxCommException.wrap(e);
        }
    }

    /**
     * EmvException becomes PaxEmvException carrying the kernel's exceptionCode and IccException is
     * wrapped as PaxIccException; anything else passes through unchanged.
     */
    private static void emv(Step step) throws Exception {
        try {
            step.run();
        } catch (EmvException e) {
            throw new PaxEmvException(e.exceptionCode);
        } catch (IccException e) {
            throw PaxIccException.wrap(e);
        }
    }

    /** Completes once the condition holds. */
    private static Completable poll(java.util.concurrent.Callable<Boolean> condition) {
        // interval ticks at once and then every POLL_MILLIS on RxJava's computation scheduler,
        // calling the condition on each tick; the first true tick completes the source and
        // disposes the interval, and an exception from the condition fails it.
        return Observable.interval(0, POLL_MILLIS, TimeUnit.MILLISECONDS)
                .filter(tick -> condition.call())
                .firstElement()
                .ignoreElement();
    }
}
