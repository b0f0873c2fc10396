/*
 * Holds a fixed count of currency decimal places, given directly or read from a Currency at
 * construction.
 */
package com.telvera.telvera.util;

import telvera.sdk.models.currency.Currency;

public class CurrencyDelegate {
    private final int mDecimals;

    public CurrencyDelegate(final int decimals) {
        this.mDecimals = decimals;
    }

    /**
     * The count is read once into a final field, so later Currency changes are not seen.
     */
    public CurrencyDelegate(final Currency currency) {
        this.mDecimals = currency.getCurrencyDecimals();
    }

    public int getCurrencyDecimals() {
        return mDecimals;
    }

}
