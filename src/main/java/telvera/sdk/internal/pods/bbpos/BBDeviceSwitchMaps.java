/*
 * Builds nine int tables once, when the class is initialized, each indexed by the ordinal of one
 * reader enum constant and holding the case number BBDevice's matching switch uses for it. Reading
 * ordinal() at run time keeps each entry right whatever order the reader library declares its
 * constants in. Each table is sized by its enum's values().length, so every constant has a slot; a
 * slot not set below keeps Java's default 0, which selects the default case. No code shown writes
 * the tables after this static block.
 */
package telvera.sdk.internal.pods.bbpos;

import com.bbpos.bbdevice.BBDeviceController;

/**
 * The switch maps of BBDevice's switches over the reader's enums: for each constant, the case
 * that handles it (0 for the default case). Read by field name.
 */
class BBDeviceSwitchMaps {

    /** onWaitingForCard */
    static final int[] \u02cf = new int[BBDeviceController.CheckCardMode.values().length];
    /** onReturnCheckCardResult */
    static final int[] \u02ca = new int[BBDeviceController.CheckCardResult.values().length];
    /** onBatteryLow */
    static final int[] \u02ca\u0971 = new int[BBDeviceController.BatteryStatus.values().length];
    /** onError */
    static final int[] \u02bc = new int[BBDeviceController.Error.values().length];
    /** onReturnUpdateTerminalSettingResult */
    static final int[] \u02ce = new int[BBDeviceController.TerminalSettingStatus.values().length];
    /** onReturnPinEntryResult */
    static final int[] \u02cb = new int[BBDeviceController.PinEntryResult.values().length];
    /** onReturnPhoneNumber */
    static final int[] \u0971 = new int[BBDeviceController.PhoneEntryResult.values().length];
    /** onRequestDisplayText */
    static final int[] \u02bb = new int[BBDeviceController.DisplayText.values().length];
    /** emvTransactionCompleted */
    static final int[] \u141d = new int[BBDeviceController.TransactionResult.values().length];

    static {
        // Check-card modes get cases 1 to 7; for example, the slot at TAP's ordinal reads 4, so
        // the switch in onWaitingForCard takes its case 4.
        \u02cf[BBDeviceController.CheckCardMode.INSERT.ordinal()] = 1;
        \u02cf[BBDeviceController.CheckCardMode.SWIPE_OR_INSERT.ordinal()] = 2;
        \u02cf[BBDeviceController.CheckCardMode.SWIPE.ordinal()] = 3;
        \u02cf[BBDeviceController.CheckCardMode.TAP.ordinal()] = 4;
        \u02cf[BBDeviceController.CheckCardMode.SWIPE_OR_TAP.ordinal()] = 5;
        \u02cf[BBDeviceController.CheckCardMode.INSERT_OR_TAP.ordinal()] = 6;
        \u02cf[BBDeviceController.CheckCardMode.SWIPE_OR_INSERT_OR_TAP.ordinal()] = 7;
        // Check-card results get cases 1 to 8 in the order listed; the numbers come from this
        // list, not from the constants' ordinals.
        \u02ca[BBDeviceController.CheckCardResult.MSR.ordinal()] = 1;
        \u02ca[BBDeviceController.CheckCardResult.NO_CARD.ordinal()] = 2;
        \u02ca[BBDeviceController.CheckCardResult.INSERTED_CARD.ordinal()] = 3;
        \u02ca[BBDeviceController.CheckCardResult.NOT_ICC.ordinal()] = 4;
        \u02ca[BBDeviceController.CheckCardResult.BAD_SWIPE.ordinal()] = 5;
        \u02ca[BBDeviceController.CheckCardResult.MAG_HEAD_FAIL.ordinal()] = 6;
        \u02ca[BBDeviceController.CheckCardResult.USE_ICC_CARD.ordinal()] = 7;
        \u02ca[BBDeviceController.CheckCardResult.TAP_CARD_DETECTED.ordinal()] = 8;
        // Only LOW and CRITICALLY_LOW are set; any other BatteryStatus constant reads 0 and takes
        // the default case.
        \u02ca\u0971[BBDeviceController.BatteryStatus.LOW.ordinal()] = 1;
        \u02ca\u0971[BBDeviceController.BatteryStatus.CRITICALLY_LOW.ordinal()] = 2;
        // Error numbers run 1 to 13 in order, then FAIL_TO_CONNECT is 17 and
        // BLUETOOTH_PERMISSION_DENIED is 22; each value must equal the case label it selects in
        // onError, so renumbering here means changing that switch too.
        \u02bc[BBDeviceController.Error.CMD_NOT_AVAILABLE.ordinal()] = 1;
        \u02bc[BBDeviceController.Error.TIMEOUT.ordinal()] = 2;
        \u02bc[BBDeviceController.Error.UNKNOWN.ordinal()] = 3;
        \u02bc[BBDeviceController.Error.DEVICE_BUSY.ordinal()] = 4;
        \u02bc[BBDeviceController.Error.INPUT_OUT_OF_RANGE.ordinal()] = 5;
        \u02bc[BBDeviceController.Error.INPUT_INVALID_FORMAT.ordinal()] = 6;
        \u02bc[BBDeviceController.Error.INPUT_INVALID.ordinal()] = 7;
        \u02bc[BBDeviceController.Error.CASHBACK_NOT_SUPPORTED.ordinal()] = 8;
        \u02bc[BBDeviceController.Error.CRC_ERROR.ordinal()] = 9;
        \u02bc[BBDeviceController.Error.COMM_ERROR.ordinal()] = 10;
        \u02bc[BBDeviceController.Error.FAIL_TO_START_BT.ordinal()] = 11;
        \u02bc[BBDeviceController.Error.INVALID_FUNCTION.ordinal()] = 12;
        \u02bc[BBDeviceController.Error.COMM_LINK_UNINITIALIZED.ordinal()] = 13;
        // Any Error constant not named in this block reads 0 and reaches onError's default case.
        \u02bc[BBDeviceController.Error.FAIL_TO_CONNECT.ordinal()] = 17;
        \u02bc[BBDeviceController.Error.BLUETOOTH_PERMISSION_DENIED.ordinal()] = 22;
        // Only SUCCESS has a case; every other TerminalSettingStatus reads 0 and is handled by the
        // default case.
        \u02ce[BBDeviceController.TerminalSettingStatus.SUCCESS.ordinal()] = 1;
        // PIN entry results get cases 1 to 6: here CANCEL is 3 and TIMEOUT is 4.
        \u02cb[BBDeviceController.PinEntryResult.ENTERED.ordinal()] = 1;
        \u02cb[BBDeviceController.PinEntryResult.BYPASS.ordinal()] = 2;
        \u02cb[BBDeviceController.PinEntryResult.CANCEL.ordinal()] = 3;
        \u02cb[BBDeviceController.PinEntryResult.TIMEOUT.ordinal()] = 4;
        \u02cb[BBDeviceController.PinEntryResult.WRONG_PIN_LENGTH.ordinal()] = 5;
        \u02cb[BBDeviceController.PinEntryResult.INCORRECT_PIN.ordinal()] = 6;
        // Phone entry numbers differ from the PIN table even for constants with the same names
        // (TIMEOUT is 2 here, 4 there), because each table only has to match its own switch.
        \u0971[BBDeviceController.PhoneEntryResult.ENTERED.ordinal()] = 1;
        \u0971[BBDeviceController.PhoneEntryResult.TIMEOUT.ordinal()] = 2;
        \u0971[BBDeviceController.PhoneEntryResult.CANCEL.ordinal()] = 3;
        \u0971[BBDeviceController.PhoneEntryResult.WRONG_LENGTH.ordinal()] = 4;
        \u0971[BBDeviceController.PhoneEntryResult.BYPASS.ordinal()] = 5;
        // Display texts get distinct cases 1 to 22, one per constant listed, for the switch in
        // onRequestDisplayText.
        \u02bb[BBDeviceController.DisplayText.CALL_YOUR_BANK.ordinal()] = 1;
        \u02bb[BBDeviceController.DisplayText.DECLINED.ordinal()] = 2;
        \u02bb[BBDeviceController.DisplayText.ENTER_PIN.ordinal()] = 3;
        \u02bb[BBDeviceController.DisplayText.INCORRECT_PIN.ordinal()] = 4;
        \u02bb[BBDeviceController.DisplayText.NOT_ACCEPTED.ordinal()] = 5;
        \u02bb[BBDeviceController.DisplayText.PIN_OK.ordinal()] = 6;
        \u02bb[BBDeviceController.DisplayText.PLEASE_WAIT.ordinal()] = 7;
        \u02bb[BBDeviceController.DisplayText.USE_MAG_STRIPE.ordinal()] = 8;
        \u02bb[BBDeviceController.DisplayText.TRY_AGAIN.ordinal()] = 9;
        \u02bb[BBDeviceController.DisplayText.REFER_TO_YOUR_PAYMENT_DEVICE.ordinal()] = 10;
        \u02bb[BBDeviceController.DisplayText.TRANSACTION_TERMINATED.ordinal()] = 11;
        \u02bb[BBDeviceController.DisplayText.PROCESSING.ordinal()] = 12;
        \u02bb[BBDeviceController.DisplayText.LAST_PIN_TRY.ordinal()] = 13;
        \u02bb[BBDeviceController.DisplayText.PRESENT_CARD_AGAIN.ordinal()] = 14;
        \u02bb[BBDeviceController.DisplayText.AUTHORISING.ordinal()] = 15;
        \u02bb[BBDeviceController.DisplayText.INSERT_SWIPE_OR_TRY_ANOTHER_CARD.ordinal()] = 16;
        \u02bb[BBDeviceController.DisplayText.MULTIPLE_CARDS_DETECTED.ordinal()] = 17;
        // DisplayText.TIMEOUT is a different enum constant from Error.TIMEOUT, so its 18 here does
        // not clash with the 2 in the error table.
        \u02bb[BBDeviceController.DisplayText.TIMEOUT.ordinal()] = 18;
        \u02bb[BBDeviceController.DisplayText.PIN_TRY_LIMIT_EXCEEDED.ordinal()] = 19;
        \u02bb[BBDeviceController.DisplayText.INSERT_CARD.ordinal()] = 20;
        \u02bb[BBDeviceController.DisplayText.INSERT_OR_SWIPE_CARD.ordinal()] = 21;
        \u02bb[BBDeviceController.DisplayText.REMOVE_CARD.ordinal()] = 22;
        // Transaction results 1 to 18 feed the switch in emvTransactionCompleted, which
        // BBDeviceResultTask calls; for example DECLINED reads 2 and CARD_SCHEME_NOT_MATCHED reads
        // 18.
        \u141d[BBDeviceController.TransactionResult.TERMINATED.ordinal()] = 1;
        \u141d[BBDeviceController.TransactionResult.DECLINED.ordinal()] = 2;
        \u141d[BBDeviceController.TransactionResult.CANCELED_OR_TIMEOUT.ordinal()] = 3;
        \u141d[BBDeviceController.TransactionResult.CANCELED.ordinal()] = 4;
        \u141d[BBDeviceController.TransactionResult.TIMEOUT.ordinal()] = 5;
        \u141d[BBDeviceController.TransactionResult.CAPK_FAIL.ordinal()] = 6;
        \u141d[BBDeviceController.TransactionResult.NOT_ICC.ordinal()] = 7;
        \u141d[BBDeviceController.TransactionResult.SELECT_APP_FAIL.ordinal()] = 8;
        \u141d[BBDeviceController.TransactionResult.DEVICE_ERROR.ordinal()] = 9;
        \u141d[BBDeviceController.TransactionResult.APPLICATION_BLOCKED.ordinal()] = 10;
        \u141d[BBDeviceController.TransactionResult.ICC_CARD_REMOVED.ordinal()] = 11;
        \u141d[BBDeviceController.TransactionResult.CARD_BLOCKED.ordinal()] = 12;
        \u141d[BBDeviceController.TransactionResult.CARD_NOT_SUPPORTED.ordinal()] = 13;
        \u141d[BBDeviceController.TransactionResult.CONDITION_NOT_SATISFIED.ordinal()] = 14;
        \u141d[BBDeviceController.TransactionResult.INVALID_ICC_DATA.ordinal()] = 15;
        \u141d[BBDeviceController.TransactionResult.MISSING_MANDATORY_DATA.ordinal()] = 16;
        \u141d[BBDeviceController.TransactionResult.NO_EMV_APPS.ordinal()] = 17;
        \u141d[BBDeviceController.TransactionResult.CARD_SCHEME_NOT_MATCHED.ordinal()] = 18;
    }
}
