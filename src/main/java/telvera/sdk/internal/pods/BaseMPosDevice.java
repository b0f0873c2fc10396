package telvera.sdk.internal.pods;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;
import java.util.Hashtable;

import telvera.sdk.TelveRa;
import telvera.sdk.models.currency.Currency;
import telvera.sdk.models.merchant.TransactionType;

/**
 * What every card reader shares: the transaction being run, and the handling of a swiped card, a
 * bad swipe, an encrypted MAC and an entered PIN.
 */
public abstract class BaseMPosDevice implements MPosDevice {

    /** How long a reader waits before it asks for the card again. */
    static final long RESTART_DELAY_MILLIS = 1500L;

    protected Context mContext;
    protected MPosDevice.Callback mMPosDeviceCallback;
    protected BigDecimal mAmount;
    protected BigDecimal mCashback;
    protected Currency mCurrency;
    protected TransactionType.InternalType mTransactionType;
    protected TelveRa.CardMode mCardMode;

    public BaseMPosDevice(Context context) {
        mContext = context;
    }

    @Override
    public void setMPosDeviceCallback(MPosDevice.Callback callback) {
        mMPosDeviceCallback = callback;
    }

    /** Starts a transaction on the connected reader: it asks for the card. */
    public void startTransaction(TransactionType.InternalType transactionType, BigDecimal amount,
                                 BigDecimal cashback, Currency currency, TelveRa.CardMode cardMode) {
        mTransactionType = transactionType;
        mAmount = amount;
        mCashback = cashback;
        mCurrency = currency;
        mCardMode = cardMode;
        onStartTransaction();
    }

    protected abstract void onStartTransaction();

    protected abstract void sendEmvLoyaltyResult(BigDecimal amount);

    protected abstract void startPinEntry();

    protected void onReturnEncryptedData(boolean isSuccess, MPosDevice.EncryptedDataResult encryptedDataResult) {
        mMPosDeviceCallback.onReturnEncryptedData(isSuccess && encryptedDataResult != null, encryptedDataResult);
    }

    /** A swipe that could not be read: the cardholder is asked to try again. */
    protected void handleBadSwipe() {
        mMPosDeviceCallback.onRequestDisplayText(MPosDevice.DisplayText.TRY_AGAIN);
        restartTransactionWithDelay();
    }

    protected void restartTransactionWithDelay() {
        new Handler(Looper.getMainLooper()).postDelayed(this::onStartTransaction, RESTART_DELAY_MILLIS);
    }

    /**
     * A readable swipe goes on as magnetic data, unless the card has a chip: then the chip must
     * be used.
     */
    protected void processMagneticCardResult(MagneticData magneticData) {
        if (magneticData.isBadSwipe()) {
            handleBadSwipe();
        } else if (magneticData.hasIc()) {
            mMPosDeviceCallback.onRequestInsertChipCard();
            restartTransactionWithDelay();
        } else {
            mMPosDeviceCallback.onReturnTlvData(magneticData);
        }
    }

    /** The reader's PIN entry result: the encrypted PIN block ("epb") and its KSN ("ksn"). */
    protected void onPinEntered(Hashtable<String, String> pinData) {
        mMPosDeviceCallback.onPinEntered(pinData.get("epb"), pinData.get("ksn"));
    }
}
