/*
 * Controls a card terminal reached over Bluetooth through a PaxWrapper, turning the base device's
 * transaction steps into RxJava chains whose results reach mMPosDeviceCallback. The check-card
 * race in onStartTransaction yields a TelveRa.Method, MAGNETIC or ICC, the same values startMethod
 * branches on into a magnetic read or startEmvTransaction. startEmvTransaction selects an
 * application, fixes the amount, possibly through the loyalty step, and flatMaps it onward; PIN
 * entry, MAC encryption, online results and disconnect are separate chains. Each chain ends in one
 * of two shared transformers and a helper observer, each built reflectively with this device as
 * its constructor argument. Failures are sorted into callback errors by handleOnCheckCardException
 * and handleTransactionResultEmvError, and both stay silent once cancelled is true.
 */
package telvera.sdk.internal.pods.pax;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.telvera.sdk.core.error.SpException;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableTransformer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import telvera.sdk.TelveRa;
import telvera.sdk.devices.SpBluetoothTerminal;
import telvera.sdk.devices.SpTerminal;
import telvera.sdk.error.SpCardException;
import telvera.sdk.error.SpDeviceConnectionException;
import telvera.sdk.error.SpDeviceException;
import telvera.sdk.internal.pods.BaseMPosDevice;
import telvera.sdk.internal.pods.MPosDevice;
import telvera.sdk.internal.pods.MagneticData;
import telvera.sdk.internal.pods.TlvData;
import telvera.sdk.log.SpLogger;
import telvera.sdk.models.currency.Currency;
import telvera.sdk.utils.PesaPodUtils;

/**
 * Implements PaxWrapper.Callback so the wrapper can pass events such as application lists back to
 * this device; the state it works with, such as mCardMode, mAmount, mCurrency and
 * mMPosDeviceCallback, comes from BaseMPosDevice.
 */
public class PaxDevice extends BaseMPosDevice implements PaxWrapper.Callback {

    /**
     * Set to 151 by initShortTable; only its lowest bit is used, so each (tableSeed & 1) argument
     * below is 1 and asks decodeFromShorts for 43 characters instead of 44.
     */
    private static int tableSeed;
    /**
     * Filled once by the static initializer before any instance exists; decodeFromShorts walks it
     * from index + 5 onward, so every index passed in must leave room for the whole string.
     */
    private static short[] shortTable;
    /**
     * Read by decodeFromBytes as step values, and by the expressions at each call site as lengths,
     * start values and offsets.
     */
    private static final byte[] BYTE_TABLE = new byte[]{45, 33, 7, 27, 39, 7, -12, 15, 4, 39, -1, 0, 10, -38, 32,
            19, -12, -29, 53, -19, 4, 13, 6, -9, 8, 1, 32, 15, -9, 4, 9, 2, -5, 1, -66, 68, 25, -87, 87, 0, -12, 15,
            38, -12, 9, -9};

    static {
        // Runs on class load, so shortTable and tableSeed are set before the constructor's first
        // decodeFromShorts call.
        initShortTable();
    }

    /**
     * Owns the terminal link; every hardware step in this class is a call on it that returns an
     * RxJava source, and it reports back through the Callback methods of this device.
     */
    private final PaxWrapper wrapper;
    /**
     * Applied through compose to every Single chain just before its helper observer subscribes, so
     * whatever it adds applies alike to device info, battery, check-card, EMV, balance, PIN, MAC
     * and magnetic-read chains.
     */
    private final SingleTransformer singleTransformer;
    /**
     * Counterpart of singleTransformer for the Completable chains of connect,
     * sendOnlineEmvProcessResult and disconnect.
     */
    private final CompletableTransformer completableTransformer;
    /**
     * Carries the loyalty-adjusted amount from sendEmvLoyaltyResult to its subscribers; a
     * PublishProcessor drops values sent while no subscriber is attached.
     */
    private PublishProcessor<BigDecimal> loyaltyProcessor;
    /**
     * When true, handleOnCheckCardException and handleTransactionResultEmvError report nothing, so
     * errors arriving after a cancel do not reach the callback.
     */
    private boolean cancelled;
    /**
     * Stays null until setTerminalSettings first runs; startEmvTransaction passes it to
     * startAppSelect as it stands, so a transaction started before any settings passes null.
     */
    private HashMap<String, String> terminalSettings;

    // Helper objects are created reflectively from encoded class references; the cause of a failed
    // instantiation is rethrown unchecked.
    public PaxDevice(Context context) {
        super(context);
        try {
            SingleTransformer transformer;
            try {
                // load returns a class whose PaxDevice constructor is invoked reflectively; if
                // that constructor throws, the reflective call wraps the failure, and getCause
                // unwraps it so the constructor's own exception reaches sneakyThrow.
                transformer = (SingleTransformer) PaxDeviceSingleTransformerLoader.load(decodeFromShorts(0, -1, 1))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                // The same unwrap-and-rethrow pattern repeats at every helper lookup in this
                // class.
                throw e.getCause();
            }
            singleTransformer = transformer;
            CompletableTransformer transformer1;
            try {
                transformer1 = (CompletableTransformer) PaxDeviceCompletableTransformerLoader
                        .load(decodeFromShorts(0, 0x17f, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            completableTransformer = transformer1;
            // Created here, before any transaction, so sendEmvLoyaltyResult always has a processor
            // to push into.
            loyaltyProcessor = PublishProcessor.create();
            // Assigned last: the transformer helpers above received this device while wrapper was
            // still null, and PaxWrapper in turn receives this device as its Callback.
            wrapper = new PaxWrapper(context, this);
        } catch (Throwable thrown) {
            // Lets checked reflective failures leave a constructor that declares none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Only SpBluetoothTerminal instances are handled; any other terminal type returns with no
     * connection attempt and no callback. The helper observer receives both this device and the
     * terminal.
     */
    @Override
    public void connect(SpTerminal terminal) {
        try {
            if (terminal instanceof SpBluetoothTerminal) {
                // Only the Bluetooth device's address is passed on to the wrapper.
                BluetoothDevice device = ((SpBluetoothTerminal) terminal).getBluetoothDeviceWrapper().btDevice;

                Completable connection = wrapper.connect(device.getAddress())
                        .compose(completableTransformer);
                CompletableObserver observer;
                try {
                    observer = (CompletableObserver) PaxDeviceConnectObserverLoader.load(decodeFromShorts(0, 0x622, 0))
                            .getDeclaredConstructor(PaxDevice.class, SpTerminal.class).newInstance(this, terminal);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // connect returns nothing and throws only for failures while building the chain;
                // the outcome of the connection goes to the observer.
                connection.subscribe(observer);

            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    /**
     * Starts two separate subscriptions, one for device information and one for battery
     * information, each with its own helper observer; nothing orders them, so their results may
     * reach the callback in either order, and a failure of one does not stop the other.
     */
    @Override
    public void getDeviceInfo() {
        try {
            Single deviceInfo = wrapper.getDeviceInfo()
                    .compose(singleTransformer);
            SingleObserver deviceInfoObserver;
            try {
                deviceInfoObserver = (SingleObserver) PaxDeviceInfoObserverLoader.load(decodeFromShorts(0, 0xff, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            deviceInfo.subscribe(deviceInfoObserver);

            Single batteryInfo = wrapper.getBatteryInfo()
                    .compose(singleTransformer);
            SingleObserver batteryInfoObserver;
            try {
                batteryInfoObserver = (SingleObserver) PaxDeviceBatteryObserverLoader.load(decodeFromShorts(0, 0x4a1, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            batteryInfo.subscribe(batteryInfoObserver);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Waits for a card by racing up to three sources with Single.amb: a swipe, a chip insertion
     * and the cancel key. For example, a mode with both the INSERT and SWIPE bits yields all three
     * sources and both message parts, while a mode with only INSERT yields the chip and cancel
     * sources. The race must finish within 30 seconds of subscription or it fails with a
     * TimeoutException, which handleOnCheckCardException turns into NO_CARD_DETECTED.
     */
    @Override
    protected void onStartTransaction() {
        try {
            // Combines the current mode with the SWIPE_OR_INSERT bit through PesaPodUtils and
            // stores the result back, so the callback and the bit tests below see the same mode.
            mCardMode = PesaPodUtils.resolveCardMode(mCardMode, TelveRa.CardMode.SWIPE_OR_INSERT.bit);
            // The callback hears the resolved mode before any source is subscribed.
            mMPosDeviceCallback.onWaitingForCard(mCardMode);
            ArrayList<Single<TelveRa.Method>> sources = new ArrayList<>();
            boolean supportsMag = false;
            boolean supportsIcc = false;
            // Each capability is a full-mask test: the mode must hold every bit of INSERT, and
            // below every bit of SWIPE, so a combined mode enables both paths.
            if ((mCardMode.bit & TelveRa.CardMode.INSERT.bit) == TelveRa.CardMode.INSERT.bit) {
                supportsIcc = true;
            }

            if ((mCardMode.bit & TelveRa.CardMode.SWIPE.bit) == TelveRa.CardMode.SWIPE.bit) {
                supportsMag = true;
            }

            // Holds the prompt text; the check-card subscribe helper that receives it is built
            // after all appends, so it gets the finished text.
            StringBuilder message = new StringBuilder();

            if (supportsMag) {
                Completable magSwiped = wrapper.isMagSwiped();
                Consumer magSubscribe;
                try {
                    magSubscribe = (Consumer) PaxDeviceMagSubscribeLoader.load(decodeFromShorts(0, 0x7f, 0))
                            .getDeclaredConstructor(PaxDevice.class).newInstance(this);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                // toSingleDefault turns the swipe's completion into MAGNETIC so all sources share
                // one element type for amb; the subscribe hook runs when amb subscribes to this
                // source.
                sources.add(magSwiped
                        .doOnSubscribe(magSubscribe)
                        .toSingleDefault(TelveRa.Method.MAGNETIC));

                // The swipe part of the prompt is added only when swiping is enabled.
                message.append(decodeFromBytes(BYTE_TABLE[8], (byte) BYTE_TABLE[42], (byte) (BYTE_TABLE[15] - 1)));
            }

            if (supportsIcc) {
                // Chip insertion completes into ICC the same way.
                sources.add(wrapper.isIccInserted()
                        .toSingleDefault(TelveRa.Method.ICC));

                // A separator goes in only when the swipe text is already present, so a chip-only
                // mode gets no leading separator.
                if (message.length() > 0) {
                    message.append(decodeFromBytes(BYTE_TABLE[11], (byte) -BYTE_TABLE[32], BYTE_TABLE[11]));
                }

                message.append(decodeFromBytes((byte) -BYTE_TABLE[32], BYTE_TABLE[11], BYTE_TABLE[21]));
            }

            byte cancelLength = (byte) (BYTE_TABLE[7] + 1);
            // This source never succeeds: once isCancelPressed completes, andThen switches to an
            // error, so pressing cancel ends the race with a PaxCancellationException rather than
            // a method.
            sources.add(wrapper.isCancelPressed(30, TimeUnit.SECONDS)
                    .andThen(Single.<TelveRa.Method>error(new PaxCancellationException(
                            decodeFromBytes(cancelLength, (byte) (cancelLength | 6), BYTE_TABLE[12])))));

            // The beep is issued while the chain is being built, before any source is subscribed.
            wrapper.beep();

            // amb subscribes to all sources, keeps the first to signal, success or error, and
            // disposes the rest, so a swipe after an insertion is ignored.
            Single<TelveRa.Method> checkCard = Single.amb(sources);
            Consumer checkCardSubscribe;
            try {
                checkCardSubscribe = (Consumer) PaxDeviceCheckCardSubscribeLoader.load(decodeFromShorts(0, 0x576, 0))
                        .getDeclaredConstructor(PaxDevice.class, StringBuilder.class).newInstance(this, message);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // The timeout covers the whole race, counted from subscription, on top of the 30
            // seconds given to isCancelPressed.
            Single timedCheckCard = checkCard
                    .doOnSubscribe(checkCardSubscribe)
                    .timeout(30L, TimeUnit.SECONDS);
            Consumer checkCardError;
            try {
                checkCardError = (Consumer) PaxDeviceCheckCardErrorLoader.load(decodeFromShorts(0, 0x3d5, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // doOnError sits before compose, so the error hook sees the race's own failures, the
            // timeout included, before the transformer does.
            Single composedCheckCard = timedCheckCard
                    .doOnError(checkCardError)
                    .compose(singleTransformer);
            SingleObserver checkCardObserver;
            try {
                checkCardObserver = (SingleObserver) PaxDeviceCheckCardObserverLoader.load(decodeFromShorts(0, 0x42b, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            composedCheckCard.subscribe(checkCardObserver);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    /**
     * Sorts a check-card failure into one callback: cancel becomes onCheckCardCancelled, a timeout
     * NO_CARD_DETECTED, swipe and chip failures go to their own handlers, link failures become
     * COMMUNICATION_ERROR and PaxPedException becomes KEY_ERROR. The instanceof tests run in order
     * and the first match wins; anything else goes to invokeGenericOnError. The failure is logged
     * first, and only while cancelled is false.
     */
    public void handleOnCheckCardException(Throwable throwable) {
        if (!cancelled) {
            SpLogger.e(throwable, decodeFromBytes((byte) 17, (byte) -BYTE_TABLE[32], BYTE_TABLE[12]));

            if (throwable instanceof PaxCancellationException) {
                mMPosDeviceCallback.onCheckCardCancelled();

            } else if (throwable instanceof TimeoutException) {
                mMPosDeviceCallback.onError(new SpCardException(mContext, SpCardException.Reason.NO_CARD_DETECTED));

            } else if (throwable instanceof PaxMagException) {
                invokeMagExceptionOnCheckCard((PaxMagException) throwable);

            } else if (throwable instanceof PaxIccException) {
                invokeIccExceptionOnCheckCard((PaxIccException) throwable);

            } else if (throwable instanceof PaxCommException) {
                mMPosDeviceCallback.onError(new SpDeviceConnectionException(mContext,
                        SpDeviceConnectionException.Reason.COMMUNICATION_ERROR));

            } else if (throwable instanceof PaxPedException) {
                mMPosDeviceCallback.onError(new SpDeviceException(mContext,
                        SpDeviceException.Reason.KEY_ERROR));

            } else {
                // A PaxCommException was taken above, so here invokeGenericOnError wraps the
                // throwable's message in a plain SpException.
                invokeGenericOnError(throwable);
            }
        }
    }

    /**
     * Code -0x30001 ends the attempt with NO_CARD_DETECTED; any other chip failure shows NOT_ICC
     * and restarts the card wait after a delay, so the card can be tried again.
     */
    protected void invokeIccExceptionOnCheckCard(PaxIccException iccException) {
        if (iccException.code == -0x30001) {
            mMPosDeviceCallback.onError(new SpCardException(mContext, SpCardException.Reason.NO_CARD_DETECTED));

        } else {
            mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.NOT_ICC);
            restartTransactionWithDelay();
        }
    }

    /**
     * Picks a prompt by the swipe failure code: -0x20000 shows MAG_FAIL and 0xFFFF shows
     * INSERT_CARD, both followed by a delayed restart of the card wait; 0x2C and every unlisted
     * code go to handleBadSwipe with no display or restart from here.
     */
    protected void invokeMagExceptionOnCheckCard(PaxMagException paxMagException) {
        switch (paxMagException.code) {
            case -0x20000:
                mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.MAG_FAIL);
                restartTransactionWithDelay();
                break;

            case 0x2C:
                handleBadSwipe();
                break;

            // 0xFFFF is compared as a positive int, so it matches only a code of 65535, not -1.
            case 0xFFFF:
                mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.INSERT_CARD);
                restartTransactionWithDelay();
                break;

            default:
                handleBadSwipe();
                break;
        }

    }

    /**
     * Fallback for failures no specific case claims: a PaxCommException becomes
     * COMMUNICATION_ERROR, and anything else becomes an SpException carrying only the throwable's
     * message.
     */
    public void invokeGenericOnError(Throwable throwable) {
        if (throwable instanceof PaxCommException) {
            mMPosDeviceCallback.onError(new SpDeviceConnectionException(mContext,
                    SpDeviceConnectionException.Reason.COMMUNICATION_ERROR));

        } else {
            // getMessage returns null for a throwable built without a message, and that null is
            // what the SpException receives.
            mMPosDeviceCallback.onError(new SpException(throwable.getMessage()));
        }

    }

    /**
     * Forwards the chosen index to the terminal unchanged, with no range check here.
     */
    @Override
    public void selectApplication(int index) {
        wrapper.appSelect(index);
    }

    /**
     * Cancel is sent as the index -7 through the same appSelect call, so a call of
     * selectApplication with -7 sends the same value.
     */
    @Override
    public void cancelSelectApplication() {
        wrapper.appSelect(-7);
    }

    /**
     * Input capture is refused through the callback as COMMAND_NOT_AVAILABLE, not by throwing, so
     * callers see it as an ordinary error report.
     */
    @Override
    public void startGetInput() {
        mMPosDeviceCallback.onError(new SpDeviceException(mContext,
                SpDeviceException.Reason.COMMAND_NOT_AVAILABLE));
    }

    /**
     * Builds the chip transaction: wait for the card, run the inserted-card hook, start
     * application selection on a new thread, obtain the amount, flatMap it into the EMV work and
     * report through a helper observer. The amount source is chosen while the chain is built:
     * getLoyaltyAdjustedAmount when requiresLoyaltyProcess is true at call time, otherwise mAmount
     * as read now, so later changes to either do not affect this run.
     */
    public void startEmvTransaction() {
        try {
            Completable iccInserted = wrapper.isIccInserted();
            Action iccInsertedAction;
            try {
                // tableSeed & 1 is 1, so decodeFromShorts builds a 43-character name rather than
                // 44.
                iccInsertedAction = (Action) PaxDeviceIccInsertedActionLoader
                        .load(decodeFromShorts(0, 0x32a, (byte) (tableSeed & 1)))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Single amount = iccInserted
                    .doOnComplete(iccInsertedAction)
                    .andThen(wrapper.startAppSelect(1, terminalSettings, mTransactionType)
                            .subscribeOn(Schedulers.newThread())
                            .andThen(mMPosDeviceCallback.requiresLoyaltyProcess() ?
                                    getLoyaltyAdjustedAmount() : Single.just(mAmount)));
            Function amountFunction;
            try {
                amountFunction = (Function) PaxDeviceEmvAmountFunctionLoader
                        .load(decodeFromShorts(0, 0x1ff, (byte) (0x1ff & 1)))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Single emvResult = amount.flatMap(amountFunction);
            Consumer emvSuccess;
            try {
                emvSuccess = (Consumer) PaxDeviceEmvSuccessLoader
                        .load(decodeFromShorts(0, 0x1aa, (byte) (tableSeed & 1)))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Single composedEmvResult = emvResult
                    .doOnSuccess(emvSuccess)
                    .compose(singleTransformer);
            SingleObserver emvObserver;
            try {
                emvObserver = (SingleObserver) PaxDeviceEmvObserverLoader
                        .load(decodeFromShorts(0, 0x4cc, (byte) (tableSeed & 1)))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // Any failure along the chain, including one from the amount function, reaches the
            // observer after passing through singleTransformer.
            composedEmvResult.subscribe(emvObserver);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Yields the amount after the loyalty step: read the chip TLV data, run a success hook on the
     * Android main thread, then switch to a new thread for the function that turns the data into a
     * BigDecimal. The two observeOn calls decide where each step runs, so the hook may touch UI
     * objects while the function stays off the main thread. sendEmvLoyaltyResult is this class's
     * way of feeding loyaltyProcessor.
     */
    protected Single<BigDecimal> getLoyaltyAdjustedAmount() {
        try {
            Single<TlvData> iccTlv = wrapper.getIccTlv();
            Consumer loyaltySubscribe;
            try {
                loyaltySubscribe = (Consumer) PaxDeviceLoyaltySubscribeLoader
                        .load(decodeFromShorts(0, (short) shortTable[27], (byte) (tableSeed & 1)))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Single<TlvData> subscribedTlv = iccTlv
                    .doOnSubscribe(loyaltySubscribe)
                    .observeOn(AndroidSchedulers.mainThread());
            Consumer loyaltySuccess;
            try {
                loyaltySuccess = (Consumer) PaxDeviceLoyaltySuccessLoader.load(decodeFromShorts(0, 0x229, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Single<TlvData> sentTlv = subscribedTlv
                    .doOnSuccess(loyaltySuccess)
                    .observeOn(Schedulers.newThread());
            Function loyaltyFunction;
            try {
                loyaltyFunction = (Function) PaxDeviceLoyaltyFunctionLoader
                        .load(decodeFromShorts(0, 0x27f, (byte) (0x27f & 1)))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            return sentTlv.flatMap(loyaltyFunction);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Maps an EMV failure to one TransactionError, and reports nothing once cancelled is true.
     * Errors of the class returned by ErrorResumeMapper.load carry an int field named code that
     * picks the error; for example, code -0xA0002 gives NOT_ICC, and any code not listed gives
     * TERMINATED. Other throwables pass instanceof tests in order: PaxPedException and unknown
     * types give DEVICE_ERROR, a timeout gives CANCELED_OR_TIMEOUT, and only PaxCommException goes
     * to onError as a connection failure instead of onEmvTransactionFailed.
     */
    public void handleTransactionResultEmvError(Throwable throwable) {
        try {
            if (!cancelled) {
                // The class is looked up with the same arguments twice, once for isInstance and
                // once for the field read; a class without a declared code field throws, and
                // sneakyThrow passes that on to the caller.
                if (ErrorResumeMapper.load(decodeFromShorts(0, 0x481, (byte) (shortTable[0] + 1)))
                        .isInstance(throwable)) {
                    switch (ErrorResumeMapper.load(decodeFromShorts(0, 0x481, (byte) (shortTable[0] + 1)))
                            .getDeclaredField("code").getInt(throwable)) {
                        case -0xA0029:
                            mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.CAPK_FAIL);
                            break;

                        case -0xA0010:
                        case -0x1E:
                        case -0x4:
                            mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.MISSING_MANDATORY_DATA);
                            break;

                        case -0xA0009:
                        case -0xA0002:
                        case -0xA0001:
                        case -0x9:
                        case -0x2:
                            mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.NOT_ICC);
                            break;

                        case -0xA0007:
                        case -0x8:
                        case -0x7:
                            mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.CANCELED_OR_TIMEOUT);
                            break;

                        case -0xA0006:
                        case -0x6:
                            mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.NO_EMV_APPS);
                            break;

                        case -0xA0005:
                            mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.APPLICATION_BLOCKED);
                            break;

                        case -0x16:
                            mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.CONDITION_NOT_SATISFIED);
                            break;

                        case -0xB:
                            mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.DECLINED);
                            break;

                        // Both -0xA0005 and -0xA lead to APPLICATION_BLOCKED.
                        case -0xA:
                            mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.APPLICATION_BLOCKED);
                            break;

                        case -0x3:
                            mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.CARD_BLOCKED);
                            break;

                        default:
                            mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.TERMINATED);
                            break;
                    }

                } else if (throwable instanceof PaxPedException) {
                    mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.DEVICE_ERROR);

                } else if (throwable instanceof TimeoutException) {
                    mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.CANCELED_OR_TIMEOUT);

                } else if (throwable instanceof PaxCommException) {
                    mMPosDeviceCallback.onError(new SpDeviceConnectionException(mContext,
                            SpDeviceConnectionException.Reason.COMMUNICATION_ERROR));

                } else {
                    mMPosDeviceCallback.onEmvTransactionFailed(MPosDevice.TransactionError.DEVICE_ERROR);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    /**
     * Returns the chain that authorises and runs the chip transaction and ends with the card's TLV
     * data. The amount and cashback are set on the terminal now, at call time, not when the result
     * is subscribed. The steps then run strictly in order: read tags 0x4F and 0x8F together, pass
     * both to a helper function, authenticate the card, read tag 0x57, start the EMV transaction
     * and fetch the TLV data.
     */
    public Single<TlvData> startEmvProcess(BigDecimal amount, BigDecimal cashback) {
        try {
            wrapper.setAuthAmount(mCurrency, amount, cashback);
            Single aidTag = wrapper.getTlvTag(0x4F);
            Single capkIndexTag = wrapper.getTlvTag(0x8F);

            BiFunction zipFunction;
            try {
                zipFunction = (BiFunction) PaxDeviceTlvZipFunctionLoader.load(decodeFromShorts(0, 0x29, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            // zip waits for both tag reads and fails as soon as either fails, so the helper
            // function always receives both values.
            Single tags = Single.zip(aidTag, capkIndexTag, zipFunction);
            Function tagsFunction;
            try {
                tagsFunction = (Function) PaxDeviceTlvCompletableFunctionLoader.load(decodeFromShorts(0, 0xaa, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Completable tagsCompletable = tags.flatMapCompletable(tagsFunction);
            Function errorResumeFunction;
            try {
                errorResumeFunction = (Function) ErrorResumeMapper.load(decodeFromShorts(0, 0x154, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }

            // onErrorResumeNext covers only the tag step before it; errors from cardAuth and the
            // later steps are not resumed and reach the subscriber directly.
            return tagsCompletable
                    .onErrorResumeNext(errorResumeFunction)
                    .andThen(wrapper.cardAuth())
                    .andThen(wrapper.getTlvTag(0x57).toCompletable())
                    .andThen(wrapper.startEmvTransaction())
                    .andThen(wrapper.getIccTlv());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Merges into one lazily created map: later calls add keys and overwrite equal keys but never
     * remove earlier ones. A null argument makes putAll throw NullPointerException after the map
     * has already been created.
     */
    @Override
    public void setTerminalSettings(Map<String, String> map) {
        if (terminalSettings == null)
            terminalSettings = new HashMap<>();

        terminalSettings.putAll(map);
    }

    /**
     * Waits for a key after showing the balance: getKeyboardKey gets 10000 and the key codes 27
     * and 13, and the key it returns is mapped by a helper function before the success hook and
     * observer see it. The balance and currency go to the subscribe helper, whose hook runs only
     * when the chain is subscribed below.
     */
    @Override
    public void displayBalance(final BigDecimal balance, final Currency currency) {
        try {
            Single<Integer> keyboardKey = wrapper.getKeyboardKey(10000, new int[]{27, 13});
            Consumer balanceSubscribe;
            try {
                balanceSubscribe = (Consumer) PaxDeviceBalanceSubscribeLoader.load(decodeFromShorts(0, 0x456, 0))
                        .getDeclaredConstructor(PaxDevice.class, Currency.class, BigDecimal.class)
                        .newInstance(this, currency, balance);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Single<Integer> subscribedKey = keyboardKey.doOnSubscribe(balanceSubscribe);
            Function keyFunction;
            try {
                keyFunction = (Function) PaxDeviceBalanceKeyFunctionLoader.load(decodeFromShorts(0, 0x3aa, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Single mappedKey = subscribedKey.map(keyFunction);
            Consumer balanceSuccess;
            try {
                balanceSuccess = (Consumer) PaxDeviceBalanceSuccessLoader.load(decodeFromShorts(0, 0x64d, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Single composedKey = mappedKey
                    .doOnSuccess(balanceSuccess)
                    .compose(singleTransformer);
            SingleObserver balanceObserver;
            try {
                balanceObserver = (SingleObserver) PaxDeviceBalanceObserverLoader.load(decodeFromShorts(0, 0x2a9, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            composedKey.subscribe(balanceObserver);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Emits the adjusted amount to current subscribers of loyaltyProcessor; with none attached the
     * value is lost, and nothing here completes the processor, so it can carry results for later
     * transactions too.
     */
    @Override
    protected void sendEmvLoyaltyResult(BigDecimal adjustedAmount) {
        loyaltyProcessor.onNext(adjustedAmount);
    }

    /**
     * Tells the callback PIN entry is starting before any terminal call, then asks for the
     * encrypted PIN block with a 30-second limit. A timeout arrives as a TimeoutException through
     * the error hook, which sits before compose so it sees the raw failure; the success hook
     * receives the block's Hashtable of string pairs.
     */
    @Override
    public void startPinEntry() {
        try {
            mMPosDeviceCallback.onRequestPinEntry();
            Single<Hashtable<String, String>> encryptedPinBlock = wrapper.getEncryptedPinBlock();
            Consumer pinSubscribe;
            try {
                pinSubscribe = (Consumer) PaxDevicePinSubscribeLoader.load(decodeFromShorts(0, 0x520, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Single<Hashtable<String, String>> timedPinBlock = encryptedPinBlock
                    .doOnSubscribe(pinSubscribe)
                    .timeout(30L, TimeUnit.SECONDS);
            Consumer pinSuccess;
            try {
                pinSuccess = (Consumer) PaxDevicePinSuccessLoader.load(decodeFromShorts(0, 0x5cc, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Single<Hashtable<String, String>> successPinBlock = timedPinBlock.doOnSuccess(pinSuccess);
            Consumer pinError;
            try {
                pinError = (Consumer) PaxDevicePinErrorLoader.load(decodeFromShorts(0, 0x400, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Single composedPinBlock = successPinBlock
                    .doOnError(pinError)
                    .compose(singleTransformer);
            SingleObserver pinObserver;
            try {
                pinObserver = (SingleObserver) PaxDevicePinObserverLoader.load(decodeFromShorts(0, 0x37f, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            composedPinBlock.subscribe(pinObserver);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Asks the terminal for a MAC over the input with the byte 2 and hands the EncryptedDataResult
     * to a helper observer; the subscribe hook runs once, when the chain is subscribed.
     */
    @Override
    public void encryptData(String input) {
        try {
            Single<MPosDevice.EncryptedDataResult> encryptedMac = wrapper.encryptMac(input, (byte) 2);
            Consumer encryptSubscribe;
            try {
                encryptSubscribe = (Consumer) PaxDeviceEncryptSubscribeLoader.load(decodeFromShorts(0, 0x5a1, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Single composedMac = encryptedMac
                    .doOnSubscribe(encryptSubscribe)
                    .compose(singleTransformer);
            SingleObserver encryptObserver;
            try {
                encryptObserver = (SingleObserver) PaxDeviceEncryptObserverLoader.load(decodeFromShorts(0, 0x5f7, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            composedMac.subscribe(encryptObserver);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Unsupported here, like startGetInput: the params are ignored and COMMAND_NOT_AVAILABLE goes
     * to the callback.
     */
    @Override
    public void encryptPin(Hashtable<String, Object> params) {
        mMPosDeviceCallback.onError(new SpDeviceException(mContext,
                SpDeviceException.Reason.COMMAND_NOT_AVAILABLE));
    }

    /**
     * Hands the online TLV result to the terminal and reports through a chain whose operator order
     * matters. onErrorResumeNext comes before the complete and error hooks, so a resumed failure
     * reaches the complete hook and only unresumed failures reach the error hook; the terminate
     * hook runs in both cases.
     */
    @Override
    public void sendOnlineEmvProcessResult(String tlv) {
        try {
            Completable onlineResult = wrapper.processOnlineTlvResult(tlv);
            Consumer onlineSubscribe;
            try {
                onlineSubscribe = (Consumer) PaxDeviceOnlineSubscribeLoader.load(decodeFromShorts(0, 0x2d4, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Completable subscribedResult = onlineResult.doOnSubscribe(onlineSubscribe);
            Function errorResumeFunction;
            try {
                errorResumeFunction = (Function) ErrorResumeMapper.load(decodeFromShorts(0, 0x678, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Completable resumedResult = subscribedResult.onErrorResumeNext(errorResumeFunction);
            Action onlineComplete;
            try {
                onlineComplete = (Action) PaxDeviceOnlineCompleteLoader.load(decodeFromShorts(0, 0x54b, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Completable completedResult = resumedResult.doOnComplete(onlineComplete);
            Consumer onlineError;
            try {
                onlineError = (Consumer) PaxDeviceOnlineErrorLoader.load(decodeFromShorts(0, 0x2ff, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Completable failedResult = completedResult.doOnError(onlineError);
            Action onlineTerminate;
            try {
                onlineTerminate = (Action) PaxDeviceOnlineTerminateLoader.load(decodeFromShorts(0, 0x6ce, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Completable composedResult = failedResult
                    .doOnTerminate(onlineTerminate)
                    .delay(2L, TimeUnit.SECONDS)
                    .compose(completableTransformer);
            CompletableObserver onlineObserver;
            try {
                onlineObserver = (CompletableObserver) PaxDeviceOnlineResultObserverLoader
                        .load(decodeFromShorts(0, 0x6a3, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            composedResult.subscribe(onlineObserver);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Disconnects after a fixed pause: the subscribe hook runs at once, the completion hook after
     * 2 seconds, and only then is wrapper.disconnect subscribed. This method therefore returns
     * before the link is closed, and the outcome goes to the helper observer.
     */
    @Override
    public void disconnect() {
        try {
            Completable completable = Completable.complete();
            Consumer disconnectSubscribe;
            try {
                disconnectSubscribe = (Consumer) PaxDeviceDisconnectSubscribeLoader.load(decodeFromShorts(0, 0x1d4, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Completable delayed = completable
                    .doOnSubscribe(disconnectSubscribe)
                    .delay(2L, TimeUnit.SECONDS);
            Action disconnectComplete;
            try {
                disconnectComplete = (Action) PaxDeviceDisconnectCompleteLoader.load(decodeFromShorts(0, 0x254, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            Completable disconnection = delayed
                    .doOnComplete(disconnectComplete)
                    .andThen(this.wrapper.disconnect())
                    .compose(completableTransformer);
            CompletableObserver disconnectObserver;
            try {
                disconnectObserver = (CompletableObserver) PaxDeviceDisconnectObserverLoader
                        .load(decodeFromShorts(0, 0x354, 0))
                        .getDeclaredConstructor(PaxDevice.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }
            disconnection.subscribe(disconnectObserver);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Called through PaxWrapper.Callback with the candidate applications; the list goes to the
     * callback unchanged.
     */
    @Override
    public void onSelectApp(ArrayList<String> appList) {
        mMPosDeviceCallback.onRequestSelectApplication(appList);
    }

    /**
     * Continues a transaction once the card type is known: MAGNETIC reads the swipe with the
     * device's currency, amount and a terminal time asked from the callback now, ICC runs
     * startEmvTransaction, and any other method does nothing. A null method makes the switch throw
     * NullPointerException, which is rethrown unchanged.
     */
    public static void startMethod(PaxDevice device, TelveRa.Method method) {
        try {
            switch (method) {
                case MAGNETIC:
                    Single<MagneticData> single = device.wrapper.readMag(device.mCurrency, device.mAmount, device.mMPosDeviceCallback.onRequestTerminalTime());

                    Action readMagTerminate;
                    try {
                        readMagTerminate = (Action) PaxDeviceReadMagTerminateLoader
                                .load(decodeFromShorts(0, 0x4f6, (byte) (tableSeed & 1)))
                                .getDeclaredConstructor(PaxDevice.class).newInstance(device);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    // doAfterTerminate runs its hook only after success or error has been passed
                    // on downstream, so the observer sees the result first.
                    Single composedMag = single.doAfterTerminate(readMagTerminate)
                            .compose(device.singleTransformer);
                    SingleObserver readMagObserver;
                    try {
                        // 0xd5 & 3 is 1, since 0xd5 is 213 and 213 = 4 × 53 + 1, so this name is
                        // 43 characters long too.
                        readMagObserver = (SingleObserver) PaxDeviceReadMagObserverLoader
                                .load(decodeFromShorts(0, 0xd5, (byte) (0xd5 & 3)))
                                .getDeclaredConstructor(PaxDevice.class).newInstance(device);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    composedMag.subscribe(readMagObserver);
                    break;

                case ICC:
                    device.startEmvTransaction();
                    break;
                default:
                    break;

            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    // Decodes an obfuscated string from the short table.
    private static String decodeFromShorts(int offset, int index, int lengthDelta) {
        // The result has 44 - lengthDelta characters: the first is offset * 4 + 115, and each next
        // one is the previous plus 297 minus the next table entry, from table[index + 5] on. With
        // lengthDelta 0 and index 0x17f (383), the walk reads table[388] through table[430], 43
        // entries for 44 characters.
        int position = index + 4;
        int length = 44 - lengthDelta;
        int value = offset * 4 + 115;
        short[] table = shortTable;
        char[] chars = new char[length];
        int last = length - 1;
        int i;
        if (table == null) {
            i = -1;
            // Reached only if called before the static initializer fills the table; the start
            // value is shifted, but the next step still reads the table.
            value = -last + value + 297;
        } else {
            i = -1;
        }
        while (true) {
            i++;
            position++;
            // The int value is narrowed to char, so it is taken modulo 65536.
            chars[i] = (char) value;
            if (i == last) {
                return new String(chars);
            }
            value = -table[position] + value + 297;
        }
    }

    /**
     * The static block is the only caller, so the table and tableSeed are each set once per class
     * load.
     */
    private static void initShortTable() {
        shortTable = new short[]{10, -83, 92, 66, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292,
                291, 312, 284, 301, 310, 286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264,
                280, 310, 303, 295, 362, 281, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292,
                291, 312, 284, 301, 310, 286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264,
                280, 310, 303, 295, 362, 284, 294, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238,
                292, 291, 312, 284, 301, 310, 286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349,
                264, 280, 310, 303, 295, 362, 282, 294, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358,
                238, 292, 291, 312, 284, 301, 310, 286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274,
                349, 264, 280, 310, 303, 295, 362, 282, 293, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290,
                358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371, 263, 280,
                274, 349, 264, 280, 310, 303, 295, 362, 284, 293, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312,
                290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371, 263,
                280, 274, 349, 264, 280, 310, 303, 295, 362, 282, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312,
                290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371, 263,
                280, 274, 349, 264, 280, 310, 303, 295, 362, 282, 296, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228,
                312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371,
                263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 279, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228,
                312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371,
                263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 284, 296, 303, 309, 280, 295, 301, 308, 283, 315, 348,
                228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231, 298, 308, 282, 366, 231, 312, 274,
                371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 284, 295, 303, 309, 280, 295, 301, 308, 283, 315,
                348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231, 298, 308, 282, 366, 231, 312,
                274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 280, 303, 309, 280, 295, 301, 308, 283, 315,
                348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231, 298, 308, 282, 366, 231, 312,
                274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 282, 295, 303, 309, 280, 295, 301, 308, 283,
                315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231, 298, 308, 282, 366, 231,
                312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 277, 303, 309, 280, 295, 301, 308, 283,
                315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231, 298, 308, 282, 366, 231,
                312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 284, 298, 303, 309, 280, 295, 301, 308,
                283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231, 298, 308, 282, 366,
                231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 282, 298, 303, 309, 280, 295, 301,
                308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231, 298, 308, 282,
                366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 278, 303, 309, 280, 295, 301,
                308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231, 298, 308, 282,
                366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 284, 297, 303, 309, 280, 295,
                301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231, 298, 308,
                282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 282, 297, 303, 309, 280,
                295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231, 298,
                308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 282, 300, 303, 309,
                280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231,
                298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 276, 303, 309,
                280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231,
                298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 282, 299, 303,
                309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359,
                231, 298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 284, 290,
                303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286,
                359, 231, 298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 284,
                289, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310,
                286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362,
                282, 292, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301,
                310, 286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295,
                362, 284, 292, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284,
                301, 310, 286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303,
                295, 362, 282, 291, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312,
                284, 301, 310, 286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310,
                303, 295, 362, 284, 291, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291,
                312, 284, 301, 310, 286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371, -371, 303, 309, 280, 295,
                301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231, 298, 308,
                282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 281, 301, 303, 309, 280,
                295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231, 298,
                308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 283, 303, 309, 280,
                295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231, 298,
                308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 284, 303, 309, 280,
                295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231, 298,
                308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 283, 294, 303, 309,
                280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359, 231,
                298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 283, 293, 303,
                309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286, 359,
                231, 298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 281, 296,
                303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310, 286,
                359, 231, 298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362, 283,
                296, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301, 310,
                286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295, 362,
                283, 295, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284, 301,
                310, 286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303, 295,
                362, 283, 298, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312, 284,
                301, 310, 286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310, 303,
                295, 362, 283, 297, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291, 312,
                284, 301, 310, 286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280, 310,
                303, 295, 362, 283, 299, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292, 291,
                312, 284, 301, 310, 286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264, 280,
                310, 303, 295, 362, 283, 290, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238, 292,
                291, 312, 284, 301, 310, 286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349, 264,
                280, 310, 303, 295, 362, 283, 292, 303, 309, 280, 295, 301, 308, 283, 315, 348, 228, 312, 290, 358, 238,
                292, 291, 312, 284, 301, 310, 286, 359, 231, 298, 308, 282, 366, 231, 312, 274, 371, 263, 280, 274, 349,
                264, 280, 310, 303, 295, 362, 283, 291};
        tableSeed = 151;
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeFromBytes(byte lengthMinusOne, int index, byte start) {
        // Builds lengthMinusOne + 1 bytes: the first is start * 2 + 47, and each next one adds
        // table[position] - 2 to the previous, reading from table[index + 4] upward. For a length
        // of 3 at index 10, it reads table[14] and table[15].
        int length = lengthMinusOne + 1;
        byte[] table = BYTE_TABLE;
        byte[] bytes = new byte[length];
        int last = length - 1;
        int position = index + 4;
        int value = start * 2 + 47;
        int i = 0;
        while (true) {
            // Narrowing to byte keeps the low 8 bits, so values past 127 wrap to negative bytes.
            bytes[i] = (byte) value;
            if (i == last) {
                // String(byte[], int) with high byte 0 turns each byte b into the char b & 0xFF
                // with no charset; intern returns the shared instance for equal text.
                return new String(bytes, 0).intern();
            }
            i++;
            byte delta = table[position];
            position++;
            value = value + delta - 2;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked, so the same throwable, checked or not, leaves
        // as is; the method never returns, and its RuntimeException return type only lets callers
        // write throw sneakyThrow(x) so the compiler treats the path as ended.
        throw (T) thrown;
    }


    // Accessors for the helpers PaxDevice's loaders give: they live in this package, outside the
    // device's class hierarchy.

    static MPosDevice.Callback callbackOf(PaxDevice device) {
        // Exposes the inherited callback to such a helper; the field is read at call time, so any
        // later replacement shows.
        return device.mMPosDeviceCallback;
    }

    /**
     * The inherited Context, read the same way.
     */
    static Context contextOf(PaxDevice device) {
        return device.mContext;
    }

    /**
     * Reads the inherited cashback at call time.
     */
    static BigDecimal cashbackOf(PaxDevice device) {
        return device.mCashback;
    }

    /**
     * The same processor sendEmvLoyaltyResult feeds; a subscriber must attach before the result is
     * sent, or it misses it.
     */
    static PublishProcessor<BigDecimal> loyaltyProcessorOf(PaxDevice device) {
        return device.loyaltyProcessor;
    }

    /**
     * Routes a finished swipe read into the base class's magnetic-card handling.
     */
    static void deliverMagneticData(PaxDevice device, MagneticData data) {
        device.processMagneticCardResult(data);
    }

    /**
     * Passes the encryption outcome and its success flag to the base class's handler.
     */
    static void deliverEncryptedData(PaxDevice device, boolean success, MPosDevice.EncryptedDataResult result) {
        device.onReturnEncryptedData(success, result);
    }

    /**
     * Passes the entered PIN data to the base class's onPinEntered.
     */
    static void deliverPin(PaxDevice device, Hashtable<String, String> pinData) {
        device.onPinEntered(pinData);
    }
}
