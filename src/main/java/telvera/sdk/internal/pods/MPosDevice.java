/*
 * Declares the commands the pod sends to a card reader and, in Callback, every event the reader
 * sends back. Most commands return nothing; their answers arrive later through a Callback method.
 * It also holds small value types for reader identity and encryption output. It defines the enums
 * a reader uses for display prompts, transaction failures and PIN entry failures, which MPosPod
 * translates into its own progress text and exception reasons.
 */
package telvera.sdk.internal.pods;

import com.telvera.sdk.core.error.SpException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import telvera.sdk.TelveRa;
import telvera.sdk.devices.DeviceType;
import telvera.sdk.devices.SpTerminal;
import telvera.sdk.models.currency.Currency;

/**
 * A card reader as the pod drives it. The reader reports through {@link Callback}.
 */
public interface MPosDevice {

    /**
     * MPosPod sets this before connect, so the reader's first events already reach it.
     */
    void setMPosDeviceCallback(Callback callback);

    /**
     * MPosPod passes the verified capability's settings, or an empty map when there are none.
     */
    void setTerminalSettings(Map<String, String> terminalSettings);

    void connect(SpTerminal terminal);

    /**
     * Answered through Callback.onReturnDeviceInfo, which MPosPod uses to have the server verify
     * the reader.
     */
    void getDeviceInfo();

    /**
     * MPosPod forwards the app's choice here after reporting the reader's list through
     * onRequestSelectApplication.
     */
    void selectApplication(int index);

    void cancelSelectApplication();

    /**
     * Answered through Callback.onReturnInput.
     */
    void startGetInput();

    void displayBalance(BigDecimal balance, Currency currency);

    /**
     * MPosPod passes the card's TLV string, and the answer comes back through
     * Callback.onReturnEncryptedData.
     */
    void encryptData(String data);

    void encryptPin(Hashtable<String, Object> encryptPinBundle);

    /**
     * Hands the server's response TLV to the reader. MPosPod then waits for
     * onEmvTransactionSuccess or onEmvTransactionFailed to end the transaction.
     */
    void sendOnlineEmvProcessResult(String responseTlvData);

    void disconnect();

    interface Callback {
        DeviceType getDeviceType();

        void onConnected(SpTerminal terminal);

        void onDisconnected();

        void onError(SpException exception);

        void onBatteryLow(TelveRa.BatteryStatus status);

        void onReturnDeviceInfo(DeviceInfo deviceInfo);

        void onWaitingForCard(TelveRa.CardMode cardMode);

        void onCheckCardCancelled();

        void onRequestInsertChipCard();

        void onRequestDisplayText(DisplayText text);

        void onRequestClearDisplay();

        void onRequestSelectApplication(ArrayList<String> applications);

        void onRequestAmountConfirm();

        void onReturnAmountConfirmResult(boolean confirmed);

        void onRequestPinEntry();

        void onPinEntryError(PinEntryError error);

        /** The PIN block the reader encrypted, with its KSN. */
        void onPinEntered(String pinBlock, String ksn);

        /**
         * MPosPod answers with the phone's current time.
         */
        Date onRequestTerminalTime();

        /**
         * MPosPod answers with the payment's loyalty flag.
         */
        boolean requiresLoyaltyProcess();

        /**
         * MPosPod answers later by calling sendEmvLoyaltyResult on the device with the amount to
         * charge. That is the adjusted amount after a loyalty update, or the original one when
         * loyalty fails.
         */
        void onRequestLoyaltyProcess(TlvData data);

        void onReturnTlvData(TlvData data);

        /** The MAC of the data given to encryptData; null when it failed. */
        void onReturnEncryptedData(boolean success, EncryptedDataResult result);

        void onReturnInput(TelveRa.InputStatus status, String input);

        void onEmvTransactionSuccess();

        void onEmvTransactionFailed(TransactionError error);

        void onReturnBatchData(EmvData data);

        /**
         * MPosPod queues this TLV, with the transaction type and the current amount, as a reversal
         * job.
         */
        void onReturnReversalData(String tlvData);

        void onReturnPowerOnIccResult(boolean success, String atr, String atrLength, int length);

        void onReturnPowerOffIccResult(boolean success);

        void onReturnApduResult(boolean success, String apdu, Integer apduLength);
    }

    /**
     * Reader identity that MPosPod sends to the server, in this field order, to verify the reader.
     */
    class DeviceInfo {
        public final String serialNumber;
        public final String bootloaderVersion;
        public final String firmwareVersion;
        public final String hardwareVersion;
        public final String productId;

        public DeviceInfo(String serialNumber, String bootloaderVersion, String firmwareVersion,
                          String hardwareVersion, String productId) {
            this.serialNumber = serialNumber;
            this.bootloaderVersion = bootloaderVersion;
            this.firmwareVersion = firmwareVersion;
            this.hardwareVersion = hardwareVersion;
            this.productId = productId;
        }
    }

    /**
     * In MPosPod, encData becomes the card data's MAC and ksn becomes its MAC KSN before the
     * request is built.
     */
    class EncryptedDataResult {
        public final String encData;
        public final String ksn;

        public EncryptedDataResult(String encData, String ksn) {
            this.encData = encData;
            this.ksn = ksn;
        }
    }

    /**
     * MPosPod shows each value's name as progress text. Values found in PesaPodUtils.sErrorMap
     * also set the reason used if the EMV transaction later fails.
     */
    enum DisplayText {
        NOT_ICC, MAG_FAIL, TRY_AGAIN, CALL_YOUR_BANK, DECLINED, ENTER_PIN, INCORRECT_PIN, NOT_ACCEPTED,
        PIN_OK, PLEASE_WAIT, USE_MAG_STRIPE, REFER_TO_YOUR_PAYMENT_DEVICE, TRANSACTION_TERMINATED,
        PROCESSING, LAST_PIN_TRY, PRESENT_CARD_AGAIN, AUTHORISING, INSERT_SWIPE_OR_TRY_ANOTHER_CARD,
        MULTIPLE_CARDS_DETECTED, TIMEOUT, PIN_TRY_LIMIT_EXCEEDED, INSERT_CARD, INSERT_OR_SWIPE_CARD,
        REMOVE_CARD
    }

    /** Named as {@link telvera.sdk.error.SpTransactionException.Reason}, except where noted. */
    enum TransactionError {
        /**
         * In MPosPod, CANCELED_OR_TIMEOUT becomes CANCEL. Every other value is looked up by its
         * name with valueOf.
         */
        NOT_ICC, TERMINATED, DECLINED, CANCELED_OR_TIMEOUT, CAPK_FAIL, SELECT_APP_FAIL, DEVICE_ERROR,
        APPLICATION_BLOCKED, ICC_CARD_REMOVED, CARD_BLOCKED, CARD_NOT_SUPPORTED,
        CONDITION_NOT_SATISFIED, INVALID_ICC_DATA, MISSING_MANDATORY_DATA, NO_EMV_APPS,
        CARD_SCHEME_NOT_MATCHED
    }

    /**
     * MPosPod maps CANCEL to CANCELED, TIMEOUT to TIMEOUT, WRONG_PIN_LENGTH to INVALID_LENGTH, and
     * INCORRECT_PIN to INCORRECT.
     */
    enum PinEntryError {
        CANCEL, TIMEOUT, WRONG_PIN_LENGTH, INCORRECT_PIN
    }
}
