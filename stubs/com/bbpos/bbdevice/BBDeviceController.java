// Stand-in for the BBPOS reader SDK's controller (the SDK is not on Maven Central). It plays the
// reader from what is given to it: the card presented (chip TLV or magnetic track data), the PIN
// result, and the printer's paper. It answers through the listener on the main looper, computes
// MACs (ANSI X9.19) and PIN blocks (ISO 9564 format 0) from its input under a stand-in key, and
// approves an online result only when the issuer's response code (tag 8A) is "00".
package com.bbpos.bbdevice;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BBDeviceController {

    private static BBDeviceController instance;
    /** The stand-in's key for MACs and PIN blocks. */
    static final byte[] KEY = {61, 64, 30, 100, -22, -124, -48, -57, -41, -78, -2, -13, 114, 116, 47, 3};
    static final String KSN = "FFFF9876543210E00001";

    private BBDeviceControllerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothDevice connected;

    private static String chipTlv;
    private static Hashtable<String, String> swipeData;
    private static PinEntryResult pinResult = PinEntryResult.ENTERED;
    private static String pin = "1234";
    private static boolean paper = true;
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    public static synchronized BBDeviceController getInstance(Context context, BBDeviceControllerListener listener) {
        if (instance == null) {
            instance = new BBDeviceController();
        }
        instance.listener = listener;
        return instance;
    }

    /** A chip card is inserted; its EMV data as BER-TLV hex. */
    public static void insertCard(String emvTlv) {
        chipTlv = emvTlv;
        swipeData = null;
    }

    /** A card is swiped; the reader's decoded track data. */
    public static void swipeCard(Hashtable<String, String> trackData) {
        swipeData = trackData;
        chipTlv = null;
    }

    /** How the cardholder answers the PIN prompt, and the PIN typed. */
    public static void enterPin(PinEntryResult result, String typed) {
        pinResult = result;
        pin = typed;
    }

    public static void setPaper(boolean loaded) {
        paper = loaded;
    }

    /** What the printer received, cleared on each read. */
    public static byte[] takePrinted() {
        byte[] bytes = printed.toByteArray();
        printed.reset();
        return bytes;
    }

    private void post(Runnable event) {
        final BBDeviceControllerListener target = listener;
        handler.post(() -> {
            if (target == listener) {
                event.run();
            }
        });
    }

    public void connectBT(BluetoothDevice device) {
        connected = device;
        post(() -> listener.onBTConnected(device));
    }

    public void disconnectBT() {
        connected = null;
        post(() -> listener.onBTDisconnected());
    }

    /**
     * The reader SDK reports what the connected reader sends. This stub builds the serial number
     * from the Bluetooth address with its colons removed and gives fixed version, product and
     * battery values.
     */
    public void getDeviceInfo() {
        Hashtable<String, String> info = new Hashtable<>();
        String address = connected != null ? connected.getAddress() : "00:00:00:00:00:00";
        info.put("serialNumber", address.replace(":", ""));
        info.put("bootloaderVersion", "1.0");
        info.put("firmwareVersion", "1.0");
        info.put("hardwareVersion", "1.0");
        info.put("productID", "WP");
        info.put("batteryLevel", "4.0");
        post(() -> listener.onReturnDeviceInfo(info));
    }

    /**
     * Always reports SUCCESS and returns only the tag given, with no setting value read.
     */
    public void readTerminalSetting(String tag) {
        Hashtable<String, Object> result = new Hashtable<>();
        result.put("terminalSettingStatus", TerminalSettingStatus.SUCCESS);
        result.put("tag", tag);
        post(() -> listener.onReturnReadTerminalSettingResult(result));
    }

    /**
     * Ignores the TLV, stores nothing and always reports SUCCESS.
     */
    public void updateTerminalSetting(String tlv) {
        post(() -> listener.onReturnUpdateTerminalSettingResult(TerminalSettingStatus.SUCCESS));
    }

    /**
     * Ignores the options. The result comes only from the last insertCard or swipeCard call, and
     * it is NO_CARD when neither was made.
     */
    public void checkCard(Hashtable<String, Object> options) {
        if (chipTlv != null) {
            post(() -> listener.onReturnCheckCardResult(CheckCardResult.INSERTED_CARD, new Hashtable<>()));
        } else if (swipeData != null) {
            Hashtable<String, String> data = swipeData;
            post(() -> listener.onReturnCheckCardResult(MSR, data));
        } else {
            post(() -> listener.onReturnCheckCardResult(CheckCardResult.NO_CARD, new Hashtable<>()));
        }
    }

    private static final CheckCardResult MSR = CheckCardResult.MSR;

    public void startEmv(Hashtable<String, Object> options) {
        post(() -> listener.onRequestSetAmount());
    }

    /**
     * Ignores the amount, cashback, currency and type, always returns true, and confirms the
     * amount without any cardholder input.
     */
    public boolean setAmount(String amount, String cashback, String currencyCode, TransactionType type,
                             CurrencyCharacter[] symbols) {
        if (chipTlv == null) {
            // a balance shown on the reader's screen: the cardholder confirms it
            post(() -> listener.onReturnAmountConfirmResult(true));
            return true;
        }
        String tlv = chipTlv;
        post(() -> {
            listener.onReturnAmountConfirmResult(true);
            listener.onRequestOnlineProcess(tlv);
        });
        return true;
    }

    public void getEmvCardData() {
        String tlv = chipTlv;
        post(() -> listener.onReturnEmvCardDataResult(tlv != null, tlv));
    }

    /**
     * An empty body with no callback. In the reader SDK, a selection continues the EMV transaction
     * on the reader.
     */
    public void selectApplication(int index) {
    }

    public void cancelSelectApplication() {
        post(() -> listener.onReturnTransactionResult(TransactionResult.CANCELED));
    }

    /**
     * Always answers ENTERED, giving the stored PIN string set by enterPin as the phone number
     * rather than any number typed.
     */
    public void startGetPhoneNumber() {
        post(() -> listener.onReturnPhoneNumber(PhoneEntryResult.ENTERED, pin));
    }

    /**
     * Does nothing with the time it is given.
     */
    public void sendTerminalTime(String time) {
    }

    /**
     * Does nothing with the cardholder's answer and sends no callback.
     */
    public void sendFinalConfirmResult(boolean confirmed) {
    }

    public void sendOnlineProcessResult(String tlv) {
        boolean approved = tlv != null && tlv.toUpperCase().contains("8A023030");
        post(() -> listener.onReturnTransactionResult(approved ? TransactionResult.APPROVED : TransactionResult.DECLINED));
    }

    public void startPinEntry(Hashtable<String, Object> options) {
        Hashtable<String, String> data = new Hashtable<>();
        if (pinResult == PinEntryResult.ENTERED) {
            data.put("epb", hex(tdes(pinBlock(pin, panOf(chipTlv)))));
            data.put("ksn", KSN);
        }
        PinEntryResult result = pinResult;
        post(() -> listener.onReturnPinEntryResult(result, data));
    }

    /**
     * Takes as the card number any string option of 12 to 19 digits, and it ignores the result set
     * by enterPin.
     */
    public void encryptPin(Hashtable<String, Object> options) {
        Hashtable<String, String> data = new Hashtable<>();
        String typed = pin;
        for (Object value : options.values()) {
            if (value instanceof String && ((String) value).matches("\\d{12,19}")) {
                data.put("epb", hex(tdes(pinBlock(typed, (String) value))));
                data.put("ksn", KSN);
            }
        }
        post(() -> listener.onReturnEncryptPinResult(!data.isEmpty(), data));
    }

    /**
     * Ignores the encryption settings and MACs every string value with the stub's fixed key. Only
     * the last string iterated stays in the result.
     */
    public void encryptDataWithSettings(Hashtable<String, Object> settings) {
        Hashtable<String, String> result = new Hashtable<>();
        for (Object value : settings.values()) {
            if (value instanceof String) {
                result.put("encData", hex(retailMac(((String) value).getBytes())));
                result.put("ksn", KSN);
            }
        }
        post(() -> listener.onReturnEncryptDataResult(!result.isEmpty(), result));
    }

    /**
     * Ignores the timeout and always requests data index 0.
     */
    public void startPrint(int numOfData, int timeout) {
        if (!paper) {
            post(() -> listener.onReturnPrintResult(PrintResult.NO_PAPER_OR_COVER_OPENED));
        } else {
            post(() -> listener.onRequestPrintData(0, numOfData <= 1));
        }
    }

    /**
     * Reports end of data and success after every chunk sent.
     */
    public void sendPrintData(byte[] data) {
        printed.write(data, 0, data.length);
        post(() -> {
            listener.onPrintDataEnd();
            listener.onReturnPrintResult(PrintResult.SUCCESS);
        });
    }

    /** ANSI X9.19: single-DES CBC with the key's left half, the last block triple-DES. */
    static byte[] retailMac(byte[] data) {
        byte[] padded = Arrays.copyOf(data, Math.max(8, (data.length + 7) / 8 * 8));
        byte[] left = Arrays.copyOf(KEY, 8);
        byte[] block = new byte[8];
        for (int i = 0; i < padded.length; i += 8) {
            for (int j = 0; j < 8; j++) {
                block[j] ^= padded[i + j];
            }
            block = des(Cipher.ENCRYPT_MODE, block, left);
        }
        byte[] right = Arrays.copyOfRange(KEY, 8, 16);
        return des(Cipher.ENCRYPT_MODE, des(Cipher.DECRYPT_MODE, block, right), left);
    }

    static byte[] pinBlock(String pin, String pan) {
        String p = String.format("%02d%s", pin.length(), pin);
        while (p.length() < 16) {
            p += "F";
        }
        String digits = pan == null ? "000000000000" : pan.substring(Math.max(0, pan.length() - 13), pan.length() - 1);
        String a = "0000" + String.format("%12s", digits).replace(' ', '0');
        byte[] block = new byte[8];
        for (int i = 0; i < 8; i++) {
            block[i] = (byte) (Integer.parseInt(p.substring(2 * i, 2 * i + 2), 16)
                    ^ Integer.parseInt(a.substring(2 * i, 2 * i + 2), 16));
        }
        return block;
    }

    private static String panOf(String tlv) {
        int at = tlv == null ? -1 : tlv.toUpperCase().indexOf("5A");
        if (at < 0 || at + 4 > tlv.length()) {
            return null;
        }
        int length = Integer.parseInt(tlv.substring(at + 2, at + 4), 16) * 2;
        return tlv.substring(at + 4, Math.min(tlv.length(), at + 4 + length)).replace("F", "");
    }

    private static byte[] tdes(byte[] block) {
        byte[] left = Arrays.copyOf(KEY, 8);
        byte[] right = Arrays.copyOfRange(KEY, 8, 16);
        return des(Cipher.ENCRYPT_MODE, des(Cipher.DECRYPT_MODE, des(Cipher.ENCRYPT_MODE, block, left), right), left);
    }

    private static byte[] des(int mode, byte[] block, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "DES"));
            return cipher.doFinal(block);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    public enum CheckCardMode {
        SWIPE, INSERT, TAP, SWIPE_OR_INSERT, SWIPE_OR_TAP, INSERT_OR_TAP, SWIPE_OR_INSERT_OR_TAP
    }

    public enum CheckCardResult {
        NO_CARD, INSERTED_CARD, NOT_ICC, BAD_SWIPE, MSR, MAG_HEAD_FAIL, USE_ICC_CARD, TAP_CARD_DETECTED
    }

    public enum TransactionType {
        GOODS, SERVICES, CASHBACK, INQUIRY, TRANSFER, PAYMENT, REFUND, VOID, REVERSAL
    }

    public enum TransactionResult {
        APPROVED, TERMINATED, DECLINED, CANCELED_OR_TIMEOUT, CANCELED, TIMEOUT, CAPK_FAIL, NOT_ICC, SELECT_APP_FAIL, DEVICE_ERROR, APPLICATION_BLOCKED, ICC_CARD_REMOVED, CARD_BLOCKED, CARD_NOT_SUPPORTED, CONDITION_NOT_SATISFIED, INVALID_ICC_DATA, MISSING_MANDATORY_DATA, NO_EMV_APPS, CARD_SCHEME_NOT_MATCHED
    }

    public enum BatteryStatus {
        LOW, CRITICALLY_LOW
    }

    public enum Error {
        CMD_NOT_AVAILABLE, TIMEOUT, UNKNOWN, DEVICE_BUSY, INPUT_OUT_OF_RANGE, INPUT_INVALID_FORMAT, INPUT_INVALID, CASHBACK_NOT_SUPPORTED, CRC_ERROR, COMM_ERROR, FAIL_TO_START_BT, INVALID_FUNCTION, COMM_LINK_UNINITIALIZED, FAIL_TO_CONNECT, BLUETOOTH_PERMISSION_DENIED
    }

    public enum TerminalSettingStatus {
        SUCCESS, LENGTH_INCORRECT, TLV_INCORRECT, TAG_NOT_FOUND, BOOTLOADER_NOT_SUPPORT, TAG_NOT_ALLOWED_TO_ACCESS, USER_DEFINED_DATA_NOT_ENALBLED, TAG_NOT_WRITTEN_CORRECTLY
    }

    public enum PinEntryResult {
        ENTERED, BYPASS, CANCEL, TIMEOUT, WRONG_PIN_LENGTH, INCORRECT_PIN
    }

    public enum PhoneEntryResult {
        ENTERED, TIMEOUT, CANCEL, WRONG_LENGTH, BYPASS
    }

    public enum DisplayText {
        CALL_YOUR_BANK, DECLINED, ENTER_PIN, INCORRECT_PIN, NOT_ACCEPTED, PIN_OK, PLEASE_WAIT, USE_MAG_STRIPE, TRY_AGAIN, REFER_TO_YOUR_PAYMENT_DEVICE, TRANSACTION_TERMINATED, PROCESSING, LAST_PIN_TRY, PRESENT_CARD_AGAIN, AUTHORISING, INSERT_SWIPE_OR_TRY_ANOTHER_CARD, MULTIPLE_CARDS_DETECTED, TIMEOUT, PIN_TRY_LIMIT_EXCEEDED, INSERT_CARD, INSERT_OR_SWIPE_CARD, REMOVE_CARD
    }

    public enum CurrencyCharacter {
        A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z, DOT, RUPEE, YEN, POUND, EURO, WON, DOLLAR, SPACE, YUAN, DIRHAM, RIYAL, RIYAL_2
    }

    public enum EmvOption {
        START, START_WITH_FORCE_ONLINE
    }

    public enum EncryptionMethod {
        MAC_ANSI_X9_9, MAC_ANSI_X9_19
    }

    public enum EncryptionPaddingMethod {
        ZERO_PADDING
    }

    public enum EncryptionKeySource {
        STORED_IN_DEVICE_16_BYTES_KEY
    }

    public enum EncryptionKeyUsage {
        TAK
    }

    public enum PrintResult {
        SUCCESS, NO_PAPER_OR_COVER_OPENED, WRONG_PRINTER_COMMAND, OVERHEAT
    }

    public enum PinEntrySource {
        KEYPAD
    }

    public enum AccountSelectionResult {
        SUCCESS
    }

    public enum VASResult {
        SUCCESS
    }

    public enum ContactlessStatus {
        READY
    }

    public enum ContactlessStatusTone {
        SUCCESS
    }

    public enum SessionError {
        UNKNOWN
    }

    public enum AudioAutoConfigError {
        UNKNOWN
    }

    public enum NfcDetectCardResult {
        SUCCESS
    }

    public enum DisplayPromptResult {
        OK
    }

    public interface BBDeviceControllerListener {

        void onWaitingForCard(CheckCardMode checkCardMode);

        void onWaitingReprintOrPrintNext();

        void onBTReturnScanResults(List<BluetoothDevice> btDevices);

        void onBTScanTimeout();

        void onBTScanStopped();

        void onBTConnected(BluetoothDevice btDevice);

        void onBTDisconnected();

        void onUsbConnected();

        void onUsbDisconnected();

        void onSerialConnected();

        void onSerialDisconnected();

        void onReturnCheckCardResult(CheckCardResult result, Hashtable<String, String> decodeData);

        void onReturnCancelCheckCardResult(boolean success);

        void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData);

        void onReturnTransactionResult(TransactionResult result);

        void onReturnBatchData(String tlvData);

        void onReturnReversalData(String tlvData);

        void onBatteryLow(BatteryStatus batteryStatus);

        void onAudioDevicePlugged();

        void onAudioDeviceUnplugged();

        void onError(Error errorState, String errorMessage);

        void onReturnReadTerminalSettingResult(Hashtable<String, Object> readTerminalSettingBundle);

        void onReturnUpdateTerminalSettingResult(TerminalSettingStatus status);

        void onReturnAmountConfirmResult(boolean confirmed);

        void onReturnPinEntryResult(PinEntryResult pinEntryResult, Hashtable<String, String> resultData);

        void onReturnPrintResult(PrintResult printResult);

        void onReturnAccountSelectionResult(AccountSelectionResult accountSelectionResult, int selectedIndex);

        void onReturnAmount(Hashtable<String, String> amountBundle);

        void onReturnUpdateAIDResult(Hashtable<String, TerminalSettingStatus> updateResultBundle);

        void onReturnUpdateGprsSettingsResult(boolean isSuccess, Hashtable<String, TerminalSettingStatus> settingStatusBundle);

        void onReturnUpdateWiFiSettingsResult(boolean isSuccess, Hashtable<String, TerminalSettingStatus> settingStatusBundle);

        void onReturnReadAIDResult(Hashtable<String, Object> readResultBundle);

        void onReturnReadGprsSettingsResult(boolean isSuccess, Hashtable<String, Object> settingsBundle);

        void onReturnReadWiFiSettingsResult(boolean isSuccess, Hashtable<String, Object> settingsBundle);

        void onReturnEnableAccountSelectionResult(boolean isSuccess);

        void onReturnEnableInputAmountResult(boolean isSuccess);

        void onReturnCAPKList(List<CAPK> list);

        void onReturnCAPKDetail(CAPK entity);

        void onReturnCAPKLocation(String location);

        void onReturnUpdateCAPKResult(boolean result);

        void onReturnRemoveCAPKResult(boolean result);

        void onReturnEmvReportList(Hashtable<String, String> emvReportList);

        void onReturnEmvReport(String report);

        void onReturnDisableAccountSelectionResult(boolean result);

        void onReturnDisableInputAmountResult(boolean result);

        void onReturnPhoneNumber(PhoneEntryResult result, String phoneNumber);

        void onReturnEmvCardDataResult(boolean result, String decodeData);

        void onReturnEmvCardNumber(boolean result, String cardNumber);

        void onReturnEncryptPinResult(boolean isSuccess, Hashtable<String, String> clearKsnEncryptedPinBlock);

        void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> decodeData);

        void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> identifiers);

        void onReturnPowerOnIccResult(boolean isSuccess, String atrData, String atrDataLen, int atrLen);

        void onReturnPowerOffIccResult(boolean isSuccess);

        void onReturnApduResult(boolean isSuccess, Hashtable<String, Object> apduResult);

        void onReturnControlLEDResult(boolean success, String data);

        void onReturnVasResult(VASResult result, Hashtable<String, Object> vasDataList);

        void onRequestSelectApplication(ArrayList<String> appList);

        void onRequestStartEmv();

        void onRequestSetAmount();

        void onRequestPinEntry(PinEntrySource pinEntrySource);

        void onRequestOnlineProcess(String tlvTxnData);

        void onRequestTerminalTime();

        void onRequestDisplayText(DisplayText displayMsg);

        void onRequestDisplayAsterisk(int numEntered);

        void onRequestDisplayLEDIndicator(ContactlessStatus contactlessStatus);

        void onRequestProduceAudioTone(ContactlessStatusTone statusTone);

        void onRequestClearDisplay();

        void onRequestFinalConfirm();

        void onRequestPrintData(int index, boolean isLastPrintData);

        void onPrintDataCancelled();

        void onPrintDataEnd();

        void onSessionInitialized();

        void onSessionError(SessionError sessionError, String message);

        void onAudioAutoConfigProgressUpdate(double percentage);

        void onAudioAutoConfigCompleted(boolean isSuccess, String configData);

        void onAudioAutoConfigError(AudioAutoConfigError configError);

        void onNoAudioDeviceDetected();

        void onDeviceHere(boolean isHere);

        void onPowerDown();

        void onPowerButtonPressed();

        void onDeviceReset();

        void onEnterStandbyMode();

        void onReturnNfcDataExchangeResult(boolean isSuccess, Hashtable<String, String> returnDataBundle);

        void onReturnNfcDetectCardResult(NfcDetectCardResult nfcDetectCardResult, Hashtable<String, Object> cardData);

        void onDeviceDisplayingPrompt();

        void onRequestKeypadResponse();

        void onReturnDisplayPromptResult(DisplayPromptResult displayPromptResult);

        void onBarcodeReaderConnected();

        void onBarcodeReaderDisconnected();

        void onReturnBarcode(String result);
    }
}
