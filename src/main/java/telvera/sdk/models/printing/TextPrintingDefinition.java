/*
 * Reads a font size from the format's digits and a bold flag from the character after them, on top
 * of the base alignment. "C2B" gives centered, size 2, bold, while "R12b" gives right, size 12,
 * not bold, since only an uppercase B counts.
 */
package telvera.sdk.models.printing;

import android.text.TextUtils;

import java.util.regex.Matcher;

import telvera.sdk.log.SpLogger;

public class TextPrintingDefinition extends AbstractPrintingDefinition
{
    private static final int DEFAULT_FONT_SIZE = 0;


    private int mFontSize = DEFAULT_FONT_SIZE;
    private boolean mIsBold;


    /**
     * Uses "L0N", which gives left alignment, size 0 and not bold.
     */
    public TextPrintingDefinition(String data)
    {
        super(DEFAULT_FORMAT, data);
    }


    public TextPrintingDefinition(String format, String data)
    {
        super(format, data);
    }

    public int getFontSize()
    {
        return mFontSize;
    }

    public boolean isBold()
    {
        return mIsBold;
    }


    @Override
    protected void onParse(Matcher matcher)
    {
        mFontSize = parseFontSize(matcher);
        mIsBold = parseIsBold(matcher);
    }

    private boolean parseIsBold(Matcher matcher)
    {
        // Only the first character after the digits is checked, so "Bold" also counts; a
        // non-matching format falls back to "N", not bold.
        String isBoldString = getFormatArg(matcher, 3, "N");
        return isBoldString.startsWith("B");
    }

    /**
     * Empty digits and values too large for an int both give 0, and the overflow case is logged;
     * the size also stays 0 before parse().
     */
    private int parseFontSize(Matcher matcher)
    {
        int ret;
        String fontSizeString = getFormatArg(matcher, 2, "0");
        if (TextUtils.isEmpty(fontSizeString))
        {
            return DEFAULT_FONT_SIZE;
        }

        try
        {
            ret = Integer.parseInt(fontSizeString);
        }
        catch (NumberFormatException e)
        {
            ret = DEFAULT_FONT_SIZE;
            SpLogger.e("Failed to parse font size: %1$s", fontSizeString);
        }

        if (ret < 0)
        {
            ret = DEFAULT_FONT_SIZE;
        }
        return ret;
    }
}
