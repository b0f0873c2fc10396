/*
 * Acts both as the pod the app drives and as the reader's callback, so each step starts when the
 * reader or the server answers the one before. performTransaction must be called first: it
 * resolves the transaction type and registers this object with the device before connecting. Card
 * data, the PIN block, loyalty state, the amount to authorise and the server's transaction are
 * kept in fields between these asynchronous calls. Once the type is found, every outcome goes
 * through fail or finish. These report only once, undo an open loyalty transaction where needed,
 * and disconnect the reader.
 */
package telvera.sdk.internal.pods;

import android.content.Context;

import com.telvera.sdk.core.error.SpException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import telvera.sdk.TelveRa;
import telvera.sdk.devices.DeviceType;
import telvera.sdk.devices.SpTerminal;
import telvera.sdk.error.SpDeviceException;
import telvera.sdk.error.SpPinEntryException;
import telvera.sdk.error.SpTransactionException;
import telvera.sdk.models.device.Device;
import telvera.sdk.models.device.VerifyDeviceCallback;
import telvera.sdk.models.loyalty.Loyalty;
import telvera.sdk.models.loyalty.LoyaltyTransaction;
import telvera.sdk.models.loyalty.LoyaltyTransactionArgs;
import telvera.sdk.models.loyalty.Redeemable;
import telvera.sdk.models.loyalty.RedemptionArg;
import telvera.sdk.models.merchant.TransactionType;
import telvera.sdk.models.merchant.VerifiedMerchantInfo;
import telvera.sdk.models.transaction.CalculateFeeCallback;
import telvera.sdk.models.transaction.Card;
import telvera.sdk.models.transaction.QueryBinCallback;
import telvera.sdk.models.transaction.QueryBinResult;
import telvera.sdk.models.transaction.Transaction;
import telvera.sdk.interfaces.SpCallback;
import telvera.sdk.network.ServiceWrapper;
import telvera.sdk.network.jobs.LoyaltyCancellationJob;
import telvera.sdk.network.jobs.QueuedReversalJob;
import telvera.sdk.network.jobs.SpJobManager;
import telvera.sdk.utils.PesaPodUtils;

/**
 * Runs one transaction on a card reader: connects, has the server verify the reader, reads the
 * card, asks the server about the card, secures the data (PIN, MAC), sends it for
 * authorisation, has the reader complete it, and reports each step to the pod's callback.
 */
class MPosPod implements Pod, MPosDevice.Callback {

    private final Context context;
    private final ServiceWrapper serviceWrapper;
    private final TelveRa.TransactionParam param;
    private final VerifiedMerchantInfo merchant;
    private final BaseMPosDevice device;
    /**
     * Not final: setCallback can swap it mid-transaction, and every later event then goes to the
     * new one.
     */
    private Pod.Callback callback;
    private TransactionType transactionType;
    /**
     * The card data from the reader. The bin query, card report, loyalty query, MAC step and
     * request all read this field.
     */
    private TlvData tlvData;
    private String pinBlock;
    private String pinKsn;
    /**
     * Stays null unless the server answers processTlv, so a loyalty enquiry finishes with no
     * transaction.
     */
    private Transaction transaction;
    /**
     * The reason from the last mapped display text. It takes precedence over the reader's own
     * error in onEmvTransactionFailed.
     */
    private SpTransactionException.Reason displayedReason;
    /**
     * Set by the first fail or finish. Later calls to either do nothing, so the app sees one
     * outcome and the reader is disconnected once.
     */
    private boolean finished;
    /**
     * True once device.startPinEntry has been called, whoever asked for it, so entry starts at
     * most once.
     */
    private boolean pinRequested;
    /**
     * True only while secure is waiting for a PIN it asked for itself. onPinEntered clears it and
     * resumes secure.
     */
    private boolean awaitingPin;
    /** What the server is asked to authorise: the payment's amount, or what loyalty leaves of it. */
    private BigDecimal amount;
    /**
     * The loyalty transaction's data and args, kept for the update and the cancellation job.
     * loyaltyArgs is nulled once a cancellation is queued.
     */
    private TlvData loyaltyData;
    private LoyaltyTransactionArgs loyaltyArgs;

    MPosPod(Context context, ServiceWrapper serviceWrapper, TelveRa.TransactionParam param,
            VerifiedMerchantInfo merchant, BaseMPosDevice device, Pod.Callback callback) {
        this.context = context;
        this.serviceWrapper = serviceWrapper;
        this.param = param;
        this.merchant = merchant;
        this.device = device;
        this.callback = callback;
        // Starts as the payment's amount. Only a successful loyalty update changes it.
        this.amount = param.amount;
    }

    @Override
    public void performTransaction() {
        transactionType = merchant.getTransactionType(param.transactionTypeEnumId);
        // An id the merchant has no type for ends here with onError called directly. This happens
        // before any reader is connected and without setting finished.
        if (transactionType == null) {
            callback.onError(new SpException("Invalid Transaction Type for type: " + param.transactionTypeEnumId));
            return;
        }
        // Registered before connect so that onConnected and every later reader event reach this
        // object.
        device.setMPosDeviceCallback(this);
        device.connect(param.terminal);
    }

    @Override
    public void setCallback(Pod.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void selectApplication(int index) {
        device.selectApplication(index);
    }

    @Override
    public void cancelSelectApplication() {
        device.cancelSelectApplication();
    }

    @Override
    public void confirmInput(String data) {
        device.startGetInput();
    }

    @Override
    public void confirmFee(boolean accepted) {
        // Called by the app after showFee's prompt. Acceptance continues to secure; refusal ends
        // the transaction as a cancel.
        if (accepted) {
            secure();
        } else {
            finish(false, new SpTransactionException(context, SpTransactionException.Reason.CANCEL));
        }
    }

    @Override
    public void updateLoyaltyRedeemable(List<Redeemable> redeemables) {
        List<RedemptionArg> redemptions = new ArrayList<>();
        for (Redeemable redeemable : redeemables) {
            RedemptionArg redemption = RedemptionArg.from(redeemable);
            // Redeemables for which RedemptionArg.from gives null are dropped from the update.
            if (redemption != null) {
                redemptions.add(redemption);
            }
        }
        serviceWrapper.loyaltyUpdate(loyaltyData, param.transactionId, loyaltyArgs, redemptions,
                new SpCallback<LoyaltyTransaction>() {
                    @Override
                    public void onSuccess(LoyaltyTransaction result) {
                        // The request and any reversal later use this adjusted amount, and the
                        // reader is told to charge it.
                        amount = result.getAdjustedAmount();
                        callback.onLoyaltyApplied(result);
                        device.sendEmvLoyaltyResult(amount);
                    }

                    @Override
                    public void onError(SpException ex) {
                        // If the update fails, the loyalty transaction is undone and the reader
                        // continues with the original amount.
                        cancelLoyalty();
                        device.sendEmvLoyaltyResult(param.amount);
                    }
                });
    }

    // ---- the reader's events

    @Override
    public DeviceType getDeviceType() {
        return param.terminal.getDeviceType();
    }

    @Override
    public void onConnected(SpTerminal terminal) {
        callback.onDeviceConnected(terminal);
        // Refreshes the EMV settings and bin ranges, then asks the reader for its identity, whose
        // answer starts server verification.
        serviceWrapper.refreshEmvSettings();
        serviceWrapper.refreshBinRange();
        device.getDeviceInfo();
    }

    @Override
    public void onReturnDeviceInfo(MPosDevice.DeviceInfo info) {
        // the arguments in the order the device job takes them
        serviceWrapper.verifyDevice(info.serialNumber, info.bootloaderVersion, info.firmwareVersion,
                info.hardwareVersion, info.productId, transactionType, null, null, new VerifyDeviceCallback() {
                    @Override
                    public void onSuccess(Device verified) {
                        // An inactive reader fails before any settings are sent or a transaction
                        // is started.
                        if (!verified.isActive()) {
                            fail(new SpDeviceException(context, SpDeviceException.Reason.INACTIVE));
                            return;
                        }
                        // The card mode comes from the verified capability and the merchant's
                        // permissions, given the requested mode, the original amount and the
                        // currency.
                        TelveRa.CardMode cardMode = new MerchantTerminalCapability(verified.getCapability(),
                                merchant.getPlatformPermissions()).getCardMode(param.cardMode, param.amount, merchant.getCurrency());
                        Map<String, String> settings = verified.getCapability().getTerminalSettings();
                        // A capability without settings sends an empty map rather than null.
                        device.setTerminalSettings(settings != null ? settings : new HashMap<String, String>());
                        // The reader starts with the original amount and cashback. The amount
                        // field can change only later, through loyalty.
                        device.startTransaction(transactionType.getInternalType(), param.amount, param.cashBack,
                                merchant.getCurrency(), cardMode);
                    }

                    @Override
                    public void onError(SpException ex) {
                        fail(ex);
                    }
                });
    }

    @Override
    public void onWaitingForCard(TelveRa.CardMode cardMode) {
        callback.onWaitingForCard("Present the card", cardMode);
    }

    @Override
    public void onRequestAmountConfirm() {
        callback.onShowConfirmAmountPrompt();
    }

    @Override
    public void onReturnAmountConfirmResult(boolean confirmed) {
        callback.onAmountConfirmed(confirmed);
        // The app hears the answer either way. A refusal also ends the transaction as a cancel.
        if (!confirmed) {
            finish(false, new SpTransactionException(context, SpTransactionException.Reason.CANCEL));
        }
    }

    @Override
    public void onReturnTlvData(TlvData data) {
        // Stored before the query, because the answer and every later step read the field.
        tlvData = data;
        serviceWrapper.queryBin(data, transactionType, merchant.getCurrency(), param.instalmentId, false,
                new QueryBinCallback() {
                    @Override
                    public void onSuccess(QueryBinResult result) {
                        callback.onReadCard(Card.from(tlvData, result.getBin()));
                        // Once the card is reported there are three routes. A loyalty enquiry ends
                        // with the balance. A type with a fee prompt waits for confirmFee. Every
                        // other type goes straight to secure.
                        if (transactionType.getInternalType() == TransactionType.InternalType.LOYALTY_INQUIRY) {
                            queryLoyalty();
                        } else if (transactionType.isFeePrompt()) {
                            showFee();
                        } else {
                            secure();
                        }
                    }

                    @Override
                    public void onError(SpException ex) {
                        fail(ex);
                    }
                });
    }

    /** The card's loyalty balance, in place of an authorisation. */
    private void queryLoyalty() {
        serviceWrapper.loyaltyQuery(tlvData, param.transactionId, new SpCallback<Loyalty>() {
            @Override
            public void onSuccess(Loyalty result) {
                callback.onReturnLoyaltyBalance(result);
                // Ends successfully without a server transaction, so finish reports that
                // transaction as null.
                finish(true, null);
            }

            @Override
            public void onError(SpException ex) {
                fail(ex);
            }
        });
    }

    /** The server's fee on the amount, for the cardholder to accept through confirmFee. */
    private void showFee() {
        // The fee is computed on the original amount, not on a loyalty-adjusted one.
        serviceWrapper.calculateConvenienceFee(transactionType, merchant.getCurrency().getCurrencyId(), param.amount,
                new CalculateFeeCallback() {
                    @Override
                    public void onSuccess(BigDecimal fee) {
                        callback.onShowConfirmFeePrompt(transactionType.getFeeChargeType(), merchant.getCurrency(),
                                param.amount, fee);
                    }

                    @Override
                    public void onError(SpException ex) {
                        fail(ex);
                    }
                });
    }

    /**
     * Asks for the PIN when the payment wants one and the reader has not asked for it itself; then
     * the reader signs the card data with its MAC key, and the server is asked.
     */
    private void secure() {
        // Only withPin exactly TRUE, with no block held and no entry started, makes this wait for
        // a PIN. For example, with withPin true and no reader request, awaitingPin is set and
        // entry starts. onPinEntered then calls secure again, this check now fails because the
        // block is set, and encryption begins.
        if (Boolean.TRUE.equals(param.withPin) && pinBlock == null && !pinRequested) {
            awaitingPin = true;
            onRequestPinEntry();
            return;
        }
        callback.onProgressTextUpdate("Processing");
        // The reader answers through onReturnEncryptedData, which builds and sends the request.
        device.encryptData(tlvData.toTlvString());
    }

    @Override
    public void onReturnEncryptedData(boolean success, MPosDevice.EncryptedDataResult result) {
        // A failed MAC stops the transaction before anything is sent to the server.
        if (!success) {
            fail(new SpDeviceException(context, SpDeviceException.Reason.ENCRYPTION_FAILED));
            return;
        }
        // The MAC and its KSN are put into the card data before its TLV string is built again for
        // the request.
        tlvData.mac = result.encData;
        tlvData.macKsn = result.ksn;
        // An insertion-ordered map. The optional keys pin_block, pin_ksn, transaction_id and
        // instalment_id are left out entirely when there is nothing to send.
        LinkedHashMap<String, Object> request = new LinkedHashMap<>();
        request.put("tlv", tlvData.toTlvString());
        request.put("transaction_type", transactionType.getTypeEnumId());
        request.put("message_type", messageType(transactionType.getInternalType()));
        // toPlainString avoids exponent notation; for example, a BigDecimal of 1E+3 is sent as
        // "1000".
        request.put("amount", amount.toPlainString());
        request.put("cashback", param.cashBack.toPlainString());
        if (pinBlock != null) {
            request.put("pin_block", pinBlock);
            request.put("pin_ksn", pinKsn);
        }
        if (param.transactionId != null) {
            request.put("transaction_id", param.transactionId.toString());
        }
        if (param.instalmentId != null) {
            request.put("instalment_id", param.instalmentId.toString());
        }
        try {
            serviceWrapper.processTlv(request, new SpCallback<Transaction>() {
                @Override
                public void onSuccess(Transaction result) {
                    transaction = result;
                    // Chip data with a response TLV goes back to the reader for completion, and
                    // onEmvTransactionSuccess or onEmvTransactionFailed then ends the transaction.
                    // A swipe, or chip data without a response TLV, finishes at once.
                    if (tlvData instanceof EmvData && result.getTlv() != null) {
                        callback.onStartPostProcessing("Completing", result);
                        device.sendOnlineEmvProcessResult(result.getTlv());
                    } else {
                        finish(true, null);
                    }
                }

                @Override
                public void onError(SpException ex) {
                    fail(ex);
                }
            });
        } catch (RuntimeException e) {
            // A RuntimeException thrown while sending becomes PROCESSING_ERROR. A null message
            // becomes the text "null".
            fail(new SpTransactionException(SpTransactionException.Reason.PROCESSING_ERROR, String.valueOf(e.getMessage()), e));
        }
    }

    @Override
    public void onRequestPinEntry() {
        // The prompt is shown on every request, but only the first request starts entry on the
        // reader.
        callback.onShowPinAlertPrompt();
        // a reader that starts the entry itself reports it here too
        if (!pinRequested) {
            pinRequested = true;
            device.startPinEntry();
        }
    }

    @Override
    public void onPinEntered(String pinBlock, String ksn) {
        this.pinBlock = pinBlock;
        this.pinKsn = ksn;
        callback.onPinEntered();
        // If secure asked for this PIN, it resumes now with the block set. A PIN the reader asked
        // for on its own is only stored, and goes out with the request later.
        if (awaitingPin) {
            awaitingPin = false;
            secure();
        }
    }

    @Override
    public void onPinEntryError(MPosDevice.PinEntryError error) {
        // Each reader error has its own reason. INCORRECT_PIN, and any other value, becomes
        // INCORRECT.
        SpPinEntryException.Reason reason = error == MPosDevice.PinEntryError.CANCEL ? SpPinEntryException.Reason.CANCELED
                : error == MPosDevice.PinEntryError.TIMEOUT ? SpPinEntryException.Reason.TIMEOUT
                : error == MPosDevice.PinEntryError.WRONG_PIN_LENGTH ? SpPinEntryException.Reason.INVALID_LENGTH
                : SpPinEntryException.Reason.INCORRECT;
        fail(new SpPinEntryException(context, reason));
    }

    @Override
    public void onEmvTransactionSuccess() {
        finish(true, null);
    }

    @Override
    public void onEmvTransactionFailed(MPosDevice.TransactionError error) {
        // A reason recorded from displayed text comes first. Otherwise CANCELED_OR_TIMEOUT becomes
        // CANCEL, and any other error takes the Reason with the same name. valueOf throws if no
        // Reason has that name, so each other TransactionError needs a matching Reason.
        SpTransactionException.Reason reason = displayedReason != null ? displayedReason
                : error == MPosDevice.TransactionError.CANCELED_OR_TIMEOUT ? SpTransactionException.Reason.CANCEL
                : SpTransactionException.Reason.valueOf(error.name());
        finish(false, new SpTransactionException(context, reason));
    }

    @Override
    public void onRequestDisplayText(MPosDevice.DisplayText text) {
        // Only texts found in the map set a reason, and the last one shown wins. Every text is
        // also passed on by its enum name, for example "TRY_AGAIN".
        if (PesaPodUtils.sErrorMap.containsKey(text)) {
            displayedReason = PesaPodUtils.sErrorMap.get(text);
        }
        callback.onProgressTextUpdate(text.name());
    }

    @Override
    public void onRequestClearDisplay() {
        // An empty progress text clears what the app shows.
        callback.onProgressTextUpdate("");
    }

    @Override
    public void onRequestInsertChipCard() {
        callback.onShowInsertChipAlertPrompt();
    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> applications) {
        callback.onShowSelectApplicationPrompt(applications);
    }

    @Override
    public void onReturnInput(TelveRa.InputStatus status, String input) {
        callback.onReturnInputStatus(status, input);
    }

    @Override
    public boolean requiresLoyaltyProcess() {
        return param.withLoyalty;
    }

    @Override
    public void onRequestLoyaltyProcess(TlvData data) {
        // The same args object reaches the success handler, which stores the server's loyalty
        // transaction in it. fail and finish later check that value to know there is a loyalty
        // transaction to undo.
        final LoyaltyTransactionArgs args = LoyaltyTransactionArgs.newArgs();
        loyaltyData = data;
        loyaltyArgs = args;
        serviceWrapper.loyaltyTransaction(args, data, param.transactionId, new SpCallback<LoyaltyTransaction>() {
            @Override
            public void onSuccess(LoyaltyTransaction result) {
                args.loyaltyTransaction = result;
                callback.onShowLoyaltyRedeemablePrompt(result);
            }

            @Override
            public void onError(SpException ex) {
                // A failed start still queues a cancellation, and the reader continues with the
                // original amount.
                cancelLoyalty();
                device.sendEmvLoyaltyResult(param.amount);
            }
        });
    }

    /** Has the server undo the loyalty transaction, which the payment no longer carries. */
    private void cancelLoyalty() {
        // Queued as a job rather than sent directly. Nulling loyaltyArgs stops fail and finish
        // from queuing a second cancellation.
        SpJobManager.getInstance(context).queue(new LoyaltyCancellationJob(loyaltyData, param.instalmentId, loyaltyArgs));
        loyaltyArgs = null;
        callback.onLoyaltyCancelled();
    }

    @Override
    public void onBatteryLow(TelveRa.BatteryStatus status) {
        callback.onBatteryStatus(status);
    }

    @Override
    public Date onRequestTerminalTime() {
        // Gives the reader the phone's current time.
        return new Date();
    }

    @Override
    public void onCheckCardCancelled() {
        finish(false, new SpTransactionException(context, SpTransactionException.Reason.CANCEL));
    }

    @Override
    public void onError(SpException exception) {
        fail(exception);
    }

    @Override
    public void onDisconnected() {
        callback.onDeviceDisconnected(param.terminal);
    }

    @Override
    public void onReturnBatchData(EmvData data) {
    }

    @Override
    public void onReturnReversalData(String tlv) {
        // The reversal carries the reader's TLV, the type and the current amount, which is
        // loyalty-adjusted if an update succeeded. It is queued as a job.
        LinkedHashMap<String, Object> reversal = new LinkedHashMap<>();
        reversal.put("tlv", tlv);
        reversal.put("transaction_type", transactionType.getTypeEnumId());
        reversal.put("amount", amount.toPlainString());
        SpJobManager.getInstance(context).queue(new QueuedReversalJob(reversal));
    }

    @Override
    public void onReturnPowerOnIccResult(boolean success, String atr, String atrLength, int length) {
    }

    @Override
    public void onReturnPowerOffIccResult(boolean success) {
    }

    @Override
    public void onReturnApduResult(boolean success, String apdu, Integer apduLength) {
    }

    /** ISO 8583: an authorisation request for the enquiries and pre-authorisation, else a financial one. */
    private static String messageType(TransactionType.InternalType type) {
        return type == TransactionType.InternalType.BALANCE_INQUIRY || type == TransactionType.InternalType.LOYALTY_INQUIRY
                || type == TransactionType.InternalType.PRE_AUTH ? "0100" : "0200";
    }

    /**
     * Reports through onError, after undoing any loyalty transaction still open. It then
     * disconnects the reader.
     */
    private void fail(SpException exception) {
        if (!finished) {
            finished = true;
            if (loyaltyArgs != null && loyaltyArgs.loyaltyTransaction != null) {
                cancelLoyalty();
            }
            callback.onError(exception);
            device.disconnect();
        }
    }

    /**
     * Reports through onTransactionFinished. Success carries RECEIPT verification and the server
     * transaction, which may be null. Failure carries its exception and first undoes any open
     * loyalty transaction.
     */
    private void finish(boolean success, SpTransactionException exception) {
        if (!finished) {
            finished = true;
            if (!success && loyaltyArgs != null && loyaltyArgs.loyaltyTransaction != null) {
                cancelLoyalty();
            }
            callback.onTransactionFinished(transactionType, success, transaction,
                    success ? TelveRa.Verification.RECEIPT : null, exception);
            device.disconnect();
        }
    }
}
