/*
 * A QR code element that keeps its payload as raw text; parse() sets only the alignment, since
 * onParse reads nothing more.
 */
package telvera.sdk.models.printing;

import java.util.regex.Matcher;

public class QrCodePrintingDefinition extends AbstractPrintingDefinition
{
    public QrCodePrintingDefinition(String format, String data)
    {
        super(format, data);
    }


    @Override
    protected void onParse(Matcher matcher)
    {
        // Do nothing
    }
}
