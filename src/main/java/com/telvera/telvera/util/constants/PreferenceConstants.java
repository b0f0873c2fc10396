package com.telvera.telvera.util.constants;

/**
 * Keys of what the app keeps about the logged-in operator in its secured preferences.
 */
public class PreferenceConstants {
    public static final String KEY_MERCHANT_CODE = "merchant_code";
    public static final String KEY_MERCHANT_NAME = "merchant_name";
    public static final String KEY_OPERATOR_CODE = "operator_code";
    public static final String KEY_OPERATOR_NAME = "operator_name";
    public static final String KEY_PIN = "pin";
    public static final String KEY_LAST_UNLOCK = "last_unlock";
}
