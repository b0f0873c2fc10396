/*
 * Maps the numeric type prefix of a print-script line to a definition kind, falling back to TEXT
 * on bad input so callers never receive null.
 */
package telvera.sdk.models.printing;

import java.util.Locale;

import telvera.sdk.log.SpLogger;

enum PrintingDefinitionType
{
    TEXT(1),
    IMAGE(2),
    BARCODE(3),
    QR_CODE(4);


    private final int mEnumId;


    PrintingDefinitionType(int enumId)
    {
        mEnumId = enumId;
    }


    /**
     * Non-numeric text or a number too large for an int is caught, logged and mapped to TEXT;
     * "007" parses to 7, which is unknown and also gives TEXT.
     */
    protected static PrintingDefinitionType fromEnumStringId(String enumIdString)
    {
        try
        {
            int enumId = Integer.parseInt(enumIdString);
            return fromEnumId(enumId);
        }
        catch (NumberFormatException e)
        {
            SpLogger.e(e, "Invalid enum id %1$s", enumIdString);
            return TEXT;
        }
    }

    /**
     * Matches on each constant's stored id, not its ordinal, so 1 is TEXT; any other value,
     * including 0, is logged and becomes TEXT.
     */
    protected static PrintingDefinitionType fromEnumId(int value)
    {
        for (PrintingDefinitionType definitionType : PrintingDefinitionType.values())
        {
            if (definitionType.getEnumId() == value)
            {
                return definitionType;
            }
        }
        SpLogger.e(new IllegalArgumentException(String
                                                .format(
                                                        Locale.ENGLISH,
                                                        "Unable to find a Printing Definition from value of %d",
                                                        value)),
                                                "Failed to retrieve definition type");
        return TEXT;
    }


    private int getEnumId()
    {
        return mEnumId;
    }
}
