/*
 * Holds one printable element's format string and payload, and turns the format into settings when
 * parse() is called, using "L0N" if the format is null. parse() reads the alignment from the first
 * regex group, then passes the same matcher to the subclass's onParse for its own groups. Until
 * parse() runs, getPrintingAlignment() returns null.
 */
package telvera.sdk.models.printing;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import telvera.sdk.log.SpLogger;

public abstract class AbstractPrintingDefinition
{
    protected static final String DEFAULT_FORMAT = "L0N";

    /**
     * Group 1 is one alignment character, group 2 a possibly empty run of ASCII digits and group 3
     * the rest, so "C2B" gives "C", "2" and "B"; an empty format does not match at all.
     */
    private static final String FORMAT_REGEX = "^(.)([\\d]*)(.*)$";

    private final Pattern mFormatPattern = Pattern.compile(FORMAT_REGEX);

    private String mFormat;

    private String mData;

    private PrintingAlignment mPrintingAlignment;


    public AbstractPrintingDefinition(String formatPattern, String data)
    {
        mFormat = formatPattern;
        mData = data;
    }


    public final void parse()
    {
        String format = getFormat() != null ? getFormat() : DEFAULT_FORMAT;
        Matcher matcher = mFormatPattern.matcher(format);

        mPrintingAlignment = parseAlignment(matcher);

        onParse(matcher);
    }

    public String getFormat()
    {
        return mFormat;
    }

    public String getData()
    {
        return mData;
    }


    public PrintingAlignment getPrintingAlignment()
    {
        return mPrintingAlignment;
    }

    private PrintingAlignment parseAlignment(Matcher matcher)
    {
        return PrintingAlignment.fromString(getFormatArg(matcher, 1, PrintingAlignment.LEFT.mString));
    }

    /**
     * matches() is re-run on every call, so groups can be read in any order; a non-matching format
     * returns defaultValue, while a matching one can still return an empty group.
     */
    protected String getFormatArg(Matcher matcher, int index, String defaultValue)
    {
        if (matcher.matches() && matcher.groupCount() >= index)
        {
            return matcher.group(index);
        }
        return defaultValue;
    }


    protected abstract void onParse(Matcher matcher);


    public enum PrintingAlignment
    {
        LEFT("L"),
        CENTER("C"),
        RIGHT("R");

        private final String mString;

        PrintingAlignment(String string)
        {
            mString = string;
        }

        /**
         * Compares case-insensitively, so "c" gives CENTER; empty, null or unknown values give
         * LEFT, and only the unknown case is logged.
         */
        static PrintingAlignment fromString(String value)
        {
            if (!TextUtils.isEmpty(value))
            {
                for (PrintingAlignment alignment : PrintingAlignment.values())
                {
                    if (alignment.mString.equalsIgnoreCase(value))
                    {
                        return alignment;
                    }
                }
                SpLogger.e("Unable to find alignment from string %1$s", value);
                return LEFT;
            }
            else
            {
                return LEFT;
            }
        }
    }
}
