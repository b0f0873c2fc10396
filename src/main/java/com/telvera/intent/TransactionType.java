package com.telvera.intent;

/**
 * Defines all possible transaction type
 *
 */

public enum TransactionType {
    /** Regular Sales payment **/
    SALES(0),
    /** Refund transaction **/
    REFUND(1),
    /** Void transaction **/
    VOID(2);

    /** Unique ID for each transaction type **/
    public final int typeId;

    /**
     * typeId crosses between apps as a plain int extra, so existing values must never be
     * renumbered.
     */
    TransactionType(int typeId) {
        this.typeId = typeId;
    }

    /**
     * Returns null for any unknown id, including the -1 default used when the extra is missing.
     */
    static TransactionType fromTypeId(int typeId) {
        for (TransactionType type : values()) {
            if (type.typeId == typeId) {
                return type;
            }
        }
        return null;
    }
}
