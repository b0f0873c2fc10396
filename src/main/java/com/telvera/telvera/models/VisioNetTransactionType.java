/*
 * Two transaction kinds keyed by numeric ids 1 and 10; lookup by id and display text both fall
 * back to SALE for any other id, so 5 yields SALE and "Sale".
 */
package com.telvera.telvera.models;

public enum VisioNetTransactionType {
    SALE(1),
    VOID(10);

    public final int id;

    private VisioNetTransactionType(int id) {
        this.id = id;
    }

    public static VisioNetTransactionType fromEnumId(int enumId) {
        return enumId == SALE.id? SALE : enumId == VOID.id ? VOID : SALE;
    }

    public final int getEnumId() {
        return this.id;
    }

    @Override
    public String toString() {
        return this.id == SALE.id ? "Sale" : this.id == VOID.id ? "Void" : "Sale";
    }



}
