/*
 * Runs one receipt print by reacting to the reader controller's callbacks in order: onBTConnected
 * checks the printer's data and starts the job, onRequestPrintData encodes every printing
 * definition into one buffer and sends it, and onReturnPrintResult reports the outcome and
 * disconnects. Controller errors become an SpPrinterException on the printer's callback. All state
 * lives in the owning PesaPrintTwoPlus: its print data, callback and context are read at each
 * event, and its controller is fetched again for every command.
 */
package telvera.sdk.internal.printers;

import android.bluetooth.BluetoothDevice;

import com.bbpos.bbdevice.BBDeviceController;
import com.bbpos.bbdevice.CAPK;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import telvera.sdk.error.SpPrinterException;
import telvera.sdk.models.printing.AbstractPrintingDefinition;

/**
 * Prints a receipt on a reader with a printer (WPP): once the reader is connected it starts a
 * print job, sends the receipt as ESC/POS data when the reader asks for it, and reports the
 * result. The reader's other events do not concern printing.
 */
class WppPrintListener implements BBDeviceController.BBDeviceControllerListener {

    /**
     * The listener keeps no state of its own. It reads the print data, callback and context
     * straight from this printer and reaches the controller through
     * PesaPrintTwoPlus.getController, so it acts on whatever those fields hold when an event
     * arrives.
     */
    private final PesaPrintTwoPlus printer;

    /**
     * The second argument is never read; only the printer is kept.
     */
    WppPrintListener(PesaPrintTwoPlus printer, WppPrintListener unused) {
        this.printer = printer;
    }

    /**
     * A job starts only when there is at least one definition to print. With a null or empty list
     * the caller gets a NO_DATA error and the link is dropped at once, so no print is started on
     * the reader.
     */
    @Override
    public void onBTConnected(BluetoothDevice btDevice) {
        if (printer.mPrintData == null || printer.mPrintData.isEmpty()) {
            printer.mPrinterCallBack.onPrinterError(new SpPrinterException(printer.mContext, SpPrinterException.Reason.NO_DATA));
            PesaPrintTwoPlus.getController(printer).disconnectBT();
            return;
        }
        PesaPrintTwoPlus.getController(printer).startPrint(1, 60);
    }

    /**
     * Ignores index and isLastPrintData and encodes the whole receipt on every request. Each
     * definition is appended in list order to a fresh buffer, so a second request sends the full
     * receipt again rather than a continuation. It relies on mPrintData being non-null, which
     * onBTConnected checks before starting the job.
     */
    @Override
    public void onRequestPrintData(int index, boolean isLastPrintData) {
        EscPosByteBuffer buffer = new EscPosByteBuffer();
        for (AbstractPrintingDefinition definition : printer.mPrintData) {
            buffer.append(definition);
        }
        PesaPrintTwoPlus.getController(printer).sendPrintData(buffer.getBytes());
    }

    /**
     * SUCCESS calls onPrinterSuccess, NO_PAPER_OR_COVER_OPENED becomes Reason.NO_PAPER, and any
     * other result becomes Reason.NOT_AVAILABLE. The callback is told first and the link is then
     * dropped in every branch, so the next print needs a new connection.
     */
    @Override
    public void onReturnPrintResult(BBDeviceController.PrintResult printResult) {
        if (printResult == BBDeviceController.PrintResult.SUCCESS) {
            printer.mPrinterCallBack.onPrinterSuccess();
        } else {
            printer.mPrinterCallBack.onPrinterError(new SpPrinterException(printer.mContext,
                    printResult == BBDeviceController.PrintResult.NO_PAPER_OR_COVER_OPENED
                            ? SpPrinterException.Reason.NO_PAPER : SpPrinterException.Reason.NOT_AVAILABLE));
        }
        PesaPrintTwoPlus.getController(printer).disconnectBT();
    }

    /**
     * Every controller error, whatever its type or message, is reported as NOT_AVAILABLE. This
     * path does not call disconnectBT, so the connection is left as it is.
     */
    @Override
    public void onError(BBDeviceController.Error error, String message) {
        printer.mPrinterCallBack.onPrinterError(new SpPrinterException(printer.mContext, SpPrinterException.Reason.NOT_AVAILABLE));
    }

    /**
     * The interface requires every callback to be implemented. Card, EMV, PIN and terminal-setting
     * events like this one have empty bodies and do not affect the print job.
     */
    @Override
    public void onWaitingForCard(BBDeviceController.CheckCardMode checkCardMode) {
    }

    /**
     * Left empty, so the reader's prompt to reprint or print the next receipt is not answered from
     * here.
     */
    @Override
    public void onWaitingReprintOrPrintNext() {
    }

    /**
     * Scan results, scan timeouts, and USB, serial or audio connection events are ignored; only
     * onBTConnected starts a print.
     */
    @Override
    public void onBTReturnScanResults(List<BluetoothDevice> btDevices) {
    }

    @Override
    public void onBTScanTimeout() {
    }

    @Override
    public void onBTScanStopped() {
    }

    /**
     * Empty because success and failure are both reported before disconnectBT is called; a drop of
     * the link on its own is not reported to the caller.
     */
    @Override
    public void onBTDisconnected() {
    }

    @Override
    public void onUsbConnected() {
    }

    @Override
    public void onUsbDisconnected() {
    }

    @Override
    public void onSerialConnected() {
    }

    @Override
    public void onSerialDisconnected() {
    }

    @Override
    public void onReturnCheckCardResult(BBDeviceController.CheckCardResult result, Hashtable<String, String> decodeData) {
    }

    @Override
    public void onReturnCancelCheckCardResult(boolean success) {
    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {
    }

    @Override
    public void onReturnTransactionResult(BBDeviceController.TransactionResult result) {
    }

    @Override
    public void onReturnBatchData(String tlvData) {
    }

    @Override
    public void onReturnReversalData(String tlvData) {
    }

    @Override
    public void onBatteryLow(BBDeviceController.BatteryStatus batteryStatus) {
    }

    @Override
    public void onAudioDevicePlugged() {
    }

    @Override
    public void onAudioDeviceUnplugged() {
    }

    @Override
    public void onReturnReadTerminalSettingResult(Hashtable<String, Object> readTerminalSettingBundle) {
    }

    @Override
    public void onReturnUpdateTerminalSettingResult(BBDeviceController.TerminalSettingStatus status) {
    }

    @Override
    public void onReturnAmountConfirmResult(boolean confirmed) {
    }

    @Override
    public void onReturnPinEntryResult(BBDeviceController.PinEntryResult pinEntryResult, Hashtable<String, String> resultData) {
    }

    @Override
    public void onReturnAccountSelectionResult(BBDeviceController.AccountSelectionResult accountSelectionResult, int selectedIndex) {
    }

    @Override
    public void onReturnAmount(Hashtable<String, String> amountBundle) {
    }

    @Override
    public void onReturnUpdateAIDResult(Hashtable<String, BBDeviceController.TerminalSettingStatus> updateResultBundle) {
    }

    @Override
    public void onReturnUpdateGprsSettingsResult(boolean isSuccess, Hashtable<String, BBDeviceController.TerminalSettingStatus> settingStatusBundle) {
    }

    @Override
    public void onReturnUpdateWiFiSettingsResult(boolean isSuccess, Hashtable<String, BBDeviceController.TerminalSettingStatus> settingStatusBundle) {
    }

    @Override
    public void onReturnReadAIDResult(Hashtable<String, Object> readResultBundle) {
    }

    @Override
    public void onReturnReadGprsSettingsResult(boolean isSuccess, Hashtable<String, Object> settingsBundle) {
    }

    @Override
    public void onReturnReadWiFiSettingsResult(boolean isSuccess, Hashtable<String, Object> settingsBundle) {
    }

    @Override
    public void onReturnEnableAccountSelectionResult(boolean isSuccess) {
    }

    @Override
    public void onReturnEnableInputAmountResult(boolean isSuccess) {
    }

    @Override
    public void onReturnCAPKList(List<CAPK> list) {
    }

    @Override
    public void onReturnCAPKDetail(CAPK entity) {
    }

    @Override
    public void onReturnCAPKLocation(String location) {
    }

    @Override
    public void onReturnUpdateCAPKResult(boolean result) {
    }

    @Override
    public void onReturnRemoveCAPKResult(boolean result) {
    }

    @Override
    public void onReturnEmvReportList(Hashtable<String, String> emvReportList) {
    }

    @Override
    public void onReturnEmvReport(String report) {
    }

    @Override
    public void onReturnDisableAccountSelectionResult(boolean result) {
    }

    @Override
    public void onReturnDisableInputAmountResult(boolean result) {
    }

    @Override
    public void onReturnPhoneNumber(BBDeviceController.PhoneEntryResult result, String phoneNumber) {
    }

    @Override
    public void onReturnEmvCardDataResult(boolean result, String decodeData) {
    }

    @Override
    public void onReturnEmvCardNumber(boolean result, String cardNumber) {
    }

    @Override
    public void onReturnEncryptPinResult(boolean isSuccess, Hashtable<String, String> clearKsnEncryptedPinBlock) {
    }

    @Override
    public void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> decodeData) {
    }

    @Override
    public void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> identifiers) {
    }

    @Override
    public void onReturnPowerOnIccResult(boolean isSuccess, String atrData, String atrDataLen, int atrLen) {
    }

    @Override
    public void onReturnPowerOffIccResult(boolean isSuccess) {
    }

    @Override
    public void onReturnApduResult(boolean isSuccess, Hashtable<String, Object> apduResult) {
    }

    @Override
    public void onReturnControlLEDResult(boolean success, String data) {
    }

    @Override
    public void onReturnVasResult(BBDeviceController.VASResult result, Hashtable<String, Object> vasDataList) {
    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> appList) {
    }

    @Override
    public void onRequestStartEmv() {
    }

    @Override
    public void onRequestSetAmount() {
    }

    @Override
    public void onRequestPinEntry(BBDeviceController.PinEntrySource pinEntrySource) {
    }

    @Override
    public void onRequestOnlineProcess(String tlvTxnData) {
    }

    @Override
    public void onRequestTerminalTime() {
    }

    @Override
    public void onRequestDisplayText(BBDeviceController.DisplayText displayMsg) {
    }

    @Override
    public void onRequestDisplayAsterisk(int numEntered) {
    }

    @Override
    public void onRequestDisplayLEDIndicator(BBDeviceController.ContactlessStatus contactlessStatus) {
    }

    @Override
    public void onRequestProduceAudioTone(BBDeviceController.ContactlessStatusTone statusTone) {
    }

    @Override
    public void onRequestClearDisplay() {
    }

    @Override
    public void onRequestFinalConfirm() {
    }

    /**
     * Cancellation and end of data are not reported from here; the caller learns the outcome only
     * from onReturnPrintResult or onError.
     */
    @Override
    public void onPrintDataCancelled() {
    }

    @Override
    public void onPrintDataEnd() {
    }

    @Override
    public void onSessionInitialized() {
    }

    @Override
    public void onSessionError(BBDeviceController.SessionError sessionError, String message) {
    }

    @Override
    public void onAudioAutoConfigProgressUpdate(double percentage) {
    }

    @Override
    public void onAudioAutoConfigCompleted(boolean isSuccess, String configData) {
    }

    @Override
    public void onAudioAutoConfigError(BBDeviceController.AudioAutoConfigError configError) {
    }

    @Override
    public void onNoAudioDeviceDetected() {
    }

    @Override
    public void onDeviceHere(boolean isHere) {
    }

    @Override
    public void onPowerDown() {
    }

    @Override
    public void onPowerButtonPressed() {
    }

    @Override
    public void onDeviceReset() {
    }

    @Override
    public void onEnterStandbyMode() {
    }

    @Override
    public void onReturnNfcDataExchangeResult(boolean isSuccess, Hashtable<String, String> returnDataBundle) {
    }

    @Override
    public void onReturnNfcDetectCardResult(BBDeviceController.NfcDetectCardResult nfcDetectCardResult, Hashtable<String, Object> cardData) {
    }

    @Override
    public void onDeviceDisplayingPrompt() {
    }

    @Override
    public void onRequestKeypadResponse() {
    }

    @Override
    public void onReturnDisplayPromptResult(BBDeviceController.DisplayPromptResult displayPromptResult) {
    }

    @Override
    public void onBarcodeReaderConnected() {
    }

    @Override
    public void onBarcodeReaderDisconnected() {
    }

    @Override
    public void onReturnBarcode(String result) {
    }
}
