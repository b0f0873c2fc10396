package telvera.sdk.models.receipt;

import java.util.List;

import telvera.sdk.interfaces.SpCallback;
import telvera.sdk.models.printing.AbstractPrintingDefinition;

/**
 * Callback that receives the printing definitions of a receipt.
 */
public interface GetReceiptCallback extends SpCallback<List<AbstractPrintingDefinition>> {}
