/*
 * Formats an amount by building a DecimalFormat pattern on each call from the currency's number of
 * decimals, then prefixing the symbol. A null symbol adds nothing.
 */
package com.telvera.telvera.util;

import java.text.DecimalFormat;

import telvera.sdk.models.currency.Currency;

/**
 * Formats amounts in the merchant's currency: its symbol and its number of decimals.
 */
public class MoneyUtils {

    private final CurrencyDelegate currency;
    private final String symbol;

    public MoneyUtils(Currency currency) {
        this.currency = new CurrencyDelegate(currency);
        this.symbol = currency.getCurrencySymbol() != null ? currency.getCurrencySymbol() : "";
    }

    public String format(double amount) {
        StringBuilder pattern = new StringBuilder("#,##0");
        // Two decimals give "#,##0.00", so 1234.5 prints as the symbol followed by "1,234.50".
        // Zero decimals give "#,##0", with no decimal point.
        for (int i = 0; i < currency.getCurrencyDecimals(); i++) {
            pattern.append(i == 0 ? ".0" : "0");
        }
        return symbol + new DecimalFormat(pattern.toString()).format(amount);
    }
}
