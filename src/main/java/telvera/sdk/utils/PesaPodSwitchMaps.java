/*
 * Builds two int tables indexed by enum ordinal: one for TelveRa.CardMode and one for
 * TransactionType.InternalType. Each table is sized to its enum's constant count and filled once,
 * in the static initializer, when the class is first used. Any constant left out of the
 * initializer reads the array default 0, and no listed constant is given 0.
 */
package telvera.sdk.utils;

import telvera.sdk.TelveRa;
import telvera.sdk.models.merchant.TransactionType;

/**
 * The switch maps of PesaPodUtils: for each constant, the case that handles it. Read by field
 * name.
 */
class PesaPodSwitchMaps {

    /** toBBDeviceCardMode */
    static final int[] \u0971 = new int[TelveRa.CardMode.values().length];
    /** toBBDeviceTransactionType */
    static final int[] \u02ca = new int[TransactionType.InternalType.values().length];

    static {
        // Storing at ordinal() ties each constant to its number wherever it sits in the enum. For
        // example, SWIPE reads 2 even if the enum's constants are reordered. The card-mode numbers
        // run 1 to 7 in the order listed here.
        \u0971[TelveRa.CardMode.SWIPE_OR_INSERT.ordinal()] = 1;
        \u0971[TelveRa.CardMode.SWIPE.ordinal()] = 2;
        \u0971[TelveRa.CardMode.INSERT.ordinal()] = 3;
        \u0971[TelveRa.CardMode.TAP.ordinal()] = 4;
        \u0971[TelveRa.CardMode.SWIPE_OR_TAP.ordinal()] = 5;
        \u0971[TelveRa.CardMode.INSERT_OR_TAP.ordinal()] = 6;
        \u0971[TelveRa.CardMode.SWIPE_OR_INSERT_OR_TAP.ordinal()] = 7;
        // The transaction table numbers its constants 1 to 13 the same way. UNKNOWN has its own
        // number 13, so it stays apart from the 0 of an unset entry.
        \u02ca[TransactionType.InternalType.BALANCE_INQUIRY.ordinal()] = 1;
        \u02ca[TransactionType.InternalType.LOYALTY_INQUIRY.ordinal()] = 2;
        \u02ca[TransactionType.InternalType.PIN_CHANGE.ordinal()] = 3;
        \u02ca[TransactionType.InternalType.PRE_AUTH.ordinal()] = 4;
        \u02ca[TransactionType.InternalType.REFUND.ordinal()] = 5;
        \u02ca[TransactionType.InternalType.TRANSACTION.ordinal()] = 6;
        \u02ca[TransactionType.InternalType.CASH_ADVANCE.ordinal()] = 7;
        \u02ca[TransactionType.InternalType.VOID.ordinal()] = 8;
        \u02ca[TransactionType.InternalType.REVERSAL.ordinal()] = 9;
        \u02ca[TransactionType.InternalType.PAYMENT.ordinal()] = 10;
        \u02ca[TransactionType.InternalType.CASH_BACK.ordinal()] = 11;
        \u02ca[TransactionType.InternalType.GENERAL_TRANSFER.ordinal()] = 12;
        \u02ca[TransactionType.InternalType.UNKNOWN.ordinal()] = 13;
    }
}
