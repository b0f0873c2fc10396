package telvera.sdk.models.currency;

/**
 * The result of a Dynamic Currency Request
 */
public class DynamicCurrencyResult {
}
