/*
 * Reads a barcode symbology from the format's digit group after the base class has set the
 * alignment. Until parse() runs, getBarcodeType() returns null. For example "C3" yields CENTER and
 * EAN8, while "R" or a format that fails the regex yields CODE128.
 */
package telvera.sdk.models.printing;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;

import telvera.sdk.log.SpLogger;

public class BarcodePrintingDefinition extends AbstractPrintingDefinition
{
    /**
     * Used both when the digit group is empty and, through its id 8 passed as the fallback string,
     * when the format does not match.
     */
    private static final BarcodeType DEFAULT_TYPE = BarcodeType.CODE128;


    private BarcodeType mBarcodeType;


    public BarcodePrintingDefinition(String format, String data)
    {
        super(format, data);
    }


    @Override
    protected void onParse(Matcher matcher)
    {
        mBarcodeType = parseBarcodeType(matcher);
    }

    public enum BarcodeType
    {
        UPC_A(0),
        UPC_E(1),
        EAN13(2),
        EAN8(3),
        CODE39(4),
        ITF(5),
        CODABAR(6),
        CODE93(7),
        CODE128(8);


        private final int mEnumId;


        BarcodeType(int enumId)
        {
            mEnumId = enumId;
        }

        /**
         * Searches by stored id; an id with no match is logged and gives UPC_A rather than
         * CODE128, so "R42" yields UPC_A.
         */
        public static BarcodeType fromEnumId(int value)
        {
            for (BarcodeType barcodeType : BarcodeType.values())
            {
                if (barcodeType.getEnumId() == value)
                {
                    return barcodeType;
                }
            }
            SpLogger.e(new IllegalArgumentException(String
                                                    .format(
                                                            Locale.ENGLISH,
                                                            "Unable to find an BarcodeType from value of %d",
                                                            value)),
                                                    "Failed to retrieve barcode type");
            return UPC_A;
        }


        public final int getEnumId()
        {
            return mEnumId;
        }
    }

    /**
     * Empty digits keep CODE128, and digits too long for an int throw NumberFormatException, which
     * is logged and also leaves CODE128; only a well-formed but unknown id reaches the UPC_A
     * fallback.
     */
    private BarcodeType parseBarcodeType(Matcher matcher)
    {
        BarcodeType ret = DEFAULT_TYPE;
        String barcodeTypeString = getFormatArg(matcher, 2, String.valueOf(DEFAULT_TYPE.getEnumId()));
        if (!TextUtils.isEmpty(barcodeTypeString))
        {
            try
            {
                int barcodeTypeId = Integer.parseInt(barcodeTypeString);
                ret = BarcodeType.fromEnumId(barcodeTypeId);
            }
            catch (NumberFormatException e)
            {
                SpLogger.e("Failed to parse barcode type: %1$s", barcodeTypeString);
            }
        }
        return ret;
    }


    @Nullable
    public BarcodeType getBarcodeType()
    {
        return mBarcodeType;
    }
}
