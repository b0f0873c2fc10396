/*
 * Turns a multi-line print script into definition objects, one per line in order. Each line reads
 * "<type id><format>|<payload>": the leading digits pick the kind and the rest of the left side
 * becomes its format. Lines without a usable prefix become default-format text. The parser never
 * calls parse() on what it builds, so those settings stay unset until the caller does.
 */
package telvera.sdk.models.printing;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import telvera.sdk.log.SpLogger;

public class PrintingDefinitionParser
{
    /**
     * The type id is greedy and takes every leading digit, so "3C8" gives type 3 with format "C8",
     * but "31C" gives type 31, which falls back to TEXT, with format "C".
     */
    private static final Pattern typeEnumPattern = Pattern.compile("^(\\d+)(.*)$");


    public static List<AbstractPrintingDefinition> parse(String data)
    {
        SpLogger.d("PrintingDefinitionParser::parse() called with: fullString = [" + data + "]");
        if (TextUtils.isEmpty(data))
        {
            // Empty or null input returns the immutable shared empty list rather than a new list.
            return Collections.emptyList();
        }

        List<AbstractPrintingDefinition> printingDefinitionList = new ArrayList<>();
        String rawText = data;
        // Splitting drops trailing empty strings, so input made only of newlines yields an empty
        // list and trailing blank lines add nothing. Blank lines in the middle become empty text
        // definitions.
        String[] lines = rawText.split("\\r?\\n");

        if (lines.length > 0)
        {
            for (String line : lines)
            {
                // The limit of 2 splits only at the first '|', so the payload may itself contain
                // '|'; a line with no '|' yields one element and is printed whole as text.
                String[] split = line.split("\\|", 2);
                if (split.length == 2)
                {
                    String formatPattern = split[0];
                    String txt = split[1];

                    Matcher matcher = typeEnumPattern.matcher(formatPattern);
                    // A left side without leading digits, such as "C|hi" or "|hi", is discarded
                    // and only the payload is kept as default-format text.
                    if (matcher.matches() && matcher.groupCount() >= 2)
                    {

                        String typeEnumId = matcher.group(1);
                        String format = matcher.group(2);

                        PrintingDefinitionType type = PrintingDefinitionType.fromEnumStringId(typeEnumId);
                        switch (type)
                        {
                            case TEXT:
                            {
                                printingDefinitionList.add(new TextPrintingDefinition(format, txt));
                                break;
                            }

                            case IMAGE:
                            {
                                printingDefinitionList.add(new ImagePrintingDefinition(format, txt));
                                break;
                            }
                            case BARCODE:
                            {
                                printingDefinitionList.add(new BarcodePrintingDefinition(format, txt));
                                break;
                            }
                            case QR_CODE:
                            {
                                printingDefinitionList.add(new QrCodePrintingDefinition(format, txt));
                                break;
                            }
                            default:
                            {
                                printingDefinitionList.add(new TextPrintingDefinition(txt));
                                break;
                            }
                        }
                    }
                    else
                    {
                        printingDefinitionList.add(new TextPrintingDefinition(txt));
                    }
                }
                else if (split.length == 1)
                {
                    printingDefinitionList.add(new TextPrintingDefinition(split[0]));
                }
                else
                {
                    printingDefinitionList.add(new TextPrintingDefinition(""));
                }
            }
        }

        SpLogger.d("PrintingDefinitionParser::parse() returns %1$s", printingDefinitionList);
        return printingDefinitionList;
    }

}
