package telvera.sdk.utils;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import telvera.sdk.log.SpLogger;

/**
 * Util class to work with dates and parsing
 */
public class DateUtils {

    /**
     * Convert a zero-based day of week (0..6) to the one-based value used by {@link java.util.Calendar}.
     * @param calendarDayOfWeek zero-based day of week.
     * @return one-based day of week.
     */
    public static int toJava(@IntRange(from = 0L, to = 6L) int calendarDayOfWeek) {
        // There is no range check, so any input is shifted by one. toJava(0) gives 1, which is
        // Calendar.SUNDAY.
        return calendarDayOfWeek + 1;
    }

    /**
     * Convert a one-based day of week as used by {@link java.util.Calendar} to a zero-based one (0..6).
     * @param dateDayOfWeek one-based day of week.
     * @return zero-based day of week.
     */
    @IntRange(from = 0L, to = 6L)
    public static int fromJava(int dateDayOfWeek) {
        // The inverse of toJava. Calendar.SATURDAY (7) gives 6, and out-of-range input is shifted
        // unchanged.
        return dateDayOfWeek - 1;
    }

    public static final String TIMEZONE_ID_UTC = null;

    /**
     * Parse date string which is in Coordinated Universal Time (UTC) according to a predefined
     * pattern. If the string does not match the pattern, {@code null} is returned.
     * @param dateString string to parse.
     * @return date parsed from input string
     * or {@code null} if the pattern does not match.
     */
    @Nullable
    public static Date parseUtc(@NonNull String dateString) {
        Date date = null;
        try {
            // A new SimpleDateFormat is made on every call because instances hold mutable state
            // and are not thread-safe.
            TimeZone timeZone = utcZone;
            SimpleDateFormat format = new SimpleDateFormat(decodeString((short) 147, encodedBytes[38], (byte) (encodedBytes[38] | 0x18)));
            format.setTimeZone(timeZone);
            // DateFormat.parse(String) can succeed on a matching prefix and ignore the trailing
            // text.
            date = format.parse(dateString);
        } catch (ParseException e) {
            // Failures are logged with the pattern and the input, then swallowed, so callers only
            // see null.
            SpLogger.e(e, decodeString((short) 120, (byte) (encodedBytes[38] - 1), (byte) ((byte) (encodedBytes[38] - 1) | 0x3a)),
                    decodeString((short) 147, encodedBytes[38], (byte) (encodedBytes[38] | 0x18)), dateString);
        }
        return date;
    }

    /**
     * Parse date string in the default timezone according to specified
     * pattern. See {@link SimpleDateFormat} for a pattern description.
     * @param dateString string to parse.
     * @param pattern pattern of date to be parsed.
     * @return date parsed from input string according to specified pattern
     * or {@code null} if string does not match pattern.
     */
    @Nullable
    public static Date parse(@NonNull String dateString, @NonNull String pattern) {
        Date date = null;
        try {
            // The zone comes from the shared calendar. Calendar.getInstance took the default zone
            // when the class loaded, so later changes to the default zone are not seen here.
            TimeZone timeZone = calendar.getTimeZone();
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setTimeZone(timeZone);
            date = format.parse(dateString);
        } catch (ParseException e) {
            SpLogger.e(e, decodeString((short) 120, (byte) (encodedBytes[38] - 1), (byte) ((byte) (encodedBytes[38] - 1) | 0x3a)), pattern, dateString);
        }
        return date;
    }

    /**
     * Format {@link Date} according to a predefined pattern
     * in Coordinated Universal Time (UTC) timezone.
     *
     * @param date date to be formatted
     * @return string which corresponds to formatted {@code date}
     */
    public static String formatUtc(@NonNull Date date) {

        TimeZone timeZone = utcZone;
        SimpleDateFormat format = new SimpleDateFormat(decodeString((short) 147, encodedBytes[38], (byte) (encodedBytes[38] | 0x18)));
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    /**
     * Format {@link Date} according to specified {@code pattern} in current
     * default locale and timezone.
     *
     * @param date    date to be formatted
     * @param pattern pattern of the out date, see {@link SimpleDateFormat}
     * @return date string formatted according to specified {@code pattern}
     */
    public static String format(@NonNull Date date, String pattern) {
        // Formats in the zone captured at class load, not necessarily the current default.
        TimeZone timeZone = calendar.getTimeZone();
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    public static final String YYMMDD = null;

    public static final String YYYY_MM_DD = null;

    public static final String YYYY_MM_DD_T_HH_MM_SS_Z = null;

    public static final String YYYY_MM_DD_T_HH_MM_SS_S_Z = null;

    public static final String YYYY_MM_DD_T_HH_MM_SS_SS_Z = null;

    public static final String YYYY_MM_DD_T_HH_MM_SS_SSS_Z = null;

    @NonNull
    public static synchronized Date add(Date baseDate, int field, int amount) {
        calendar.setTime(baseDate);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    private static final byte[] encodedBytes = new byte[] {8, -48, 27, -24, 2, 46, 2, -21, 2, 2, 2, 2, 78, -30, 2, 34, -53, 2, 63, -43, 47, -31, 2, 16, -49, 2, 53, -55, 2, 71, -35, 2, 2, 46, -49, 53, -23, 15, 1, -8, 9, 71, -82, 7, 81, -78, 17, -15, 1, 16, 71, -66, 5, -17, 17, 20, -31, 4, 11, -3, 9, 73, -85, 16, -9, 14, 74, -68, -7, -1, 7, 14, -17, 60, 28, -3, -76, 85, -63, -11, 12, 70, -66, 5, -17, 17, 20, -31, 4, 11, -3, 9, 47, 28, -3, -76, 2, 2, 2, 78, -30, 2, 34, -53, 2, 63, -43, 47, -31, 2, 16, -49, 2, 53, -55, 2, 71, -35, 2, 46, -49, 53, 2, 2, 2, 78, -30, 2, 34, -53, 2, 63, -43, 47, -31, 2, 16, -49, 2, 53, -55, 2, 78, -49, 53, 2, 2, 2, 78, -30, 2, 34, -53, 2, 3, 19, 2, 2, 2, 78, -30, 2, 34, -53, 2, 63, -43, 47, -31, 2, 16, -49, 2, 53, -55, 2, 71, -35, 46, -49, 53 };
    /**
     * Static fields initialise in textual order, so this line must stay below encodedBytes, which
     * decodeString reads. TimeZone.getTimeZone returns GMT for an ID it does not recognise,
     * instead of failing.
     */
    private static final TimeZone utcZone = TimeZone.getTimeZone(decodeString((short) encodedBytes[4], (byte) (encodedBytes[4] - 2), (byte) (encodedBytes[4] - 2)));
    private static final Calendar calendar = Calendar.getInstance();
    /**
     * Builds length + 3 bytes. The first byte is 85 + 36 * j, and each next byte is the previous
     * one minus the table entry plus 2. Reading starts at index 156 - i, because position is
     * advanced before the first read.
     */
    private static String decodeString(short i, int j, int length) {
        byte[] bytes = encodedBytes;
        byte[] resBytes = new byte[length + 3];
        int lastIndex = resBytes.length - 1;
        int position = 155 - i;
        int index = 0;
        int l = 85 + (j * 36);
        while (true) {
            ++position;
            resBytes[index] = (byte) l;
            if (index == lastIndex) {
                return new String(resBytes, 0).intern();
            }
            ++index;
            l = l - bytes[position] + 2;
        }
    }



    /**
     * A JSON deserializer and serializer for Java's {@link Date} type.
     * @see #patterns
     */
    public static class DateTypeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {

        private static final byte[] encodedBytes = new byte[] {10, -24, 93, -32, 3, 3, 3, -73, 35, 3, -29, 58, 3, -58, 48, -42, 36, 3, -11, 54, 3, -48, 60, 3, -66, 40, 3, 3, -41, 54, -48, 3, 3, 3, -73, 35, 3, -29, 58, 3, -58, 48, -42, 36, 3, -11, 54, 3, -48, 60, 3, -66, 40, 3, -41, 54, -48, 3, 3, 3, -73, 35, 3, -29, 58, 3, -58, 48, -42, 36, 3, -11, 54, 3, -48, 60, 3, -73, 54, -48, 3, 3, 3, -73, 35, 3, -29, 58, 3, 28, 5, -12, 20, 4, -11, -1, 4, 13, -4, -66, 71, 0, 22, -12, -40, -23, 5, 3, 3, 3, -73, 35, 3, -29, 58, 3, -58, 48, -42, 36, 3, -11, 54, 3, -48, 60, 3, -66, 40, -41, 54, -48, 15, -11, 54, 37, -2, 3, 2, 6, 5, -12, 2, -65, 73, 12, 6, -2, -9, 22, 2, -54, -23 };
        private static int rotatingIndex = 0;
        private static int rotatingIndexAlt = 1;

        /**
         * Date patterns to be used on deserialization according to the order of decreasing priority.
         */
        private static final String[] patterns = {
                decodeString((byte) -encodedBytes[10], encodedBytes[101], (byte) (encodedBytes[101] | 0x12)),
                decodeString((byte) -encodedBytes[10], (short) ((byte) -encodedBytes[10] - 2), (byte) ((short) ((byte) -encodedBytes[10] - 2) & 0x75)),
                decodeString((byte) -encodedBytes[10], 103, (byte) (encodedBytes[132] + 1)),
                decodeString((byte) -encodedBytes[10], (short) (encodedBytes[19] - 1), (byte) (encodedBytes[132] - 1)),
                decodeString((byte) -encodedBytes[10], 76, encodedBytes[101])
        };

        @Override
        public Date deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {
            Date result = null;
            for (String pattern : patterns) {
                result = null;
                try {
                    SimpleDateFormat format = new SimpleDateFormat(pattern);
                    format.setTimeZone(utcZone);
                    // Only ParseException is caught. Any other exception from reading the element
                    // as a string leaves the loop and the method.
                    result = format.parse(json.getAsString());
                } catch (ParseException e) {
                    // ignore exception and try next pattern
                }
                if (result != null) {
                    rotatingIndex = (rotatingIndexAlt + 21) % 128;
                    break;
                }
            }
            if (result == null) {
                // When no pattern parses, the message carries the raw input and the full pattern
                // list.
                throw new JsonParseException(decodeString((short) 17, 85, (byte) -encodedBytes[148]) + json.getAsString()
                        + decodeString(encodedBytes[101], (short) (encodedBytes[101] | 0x80), encodedBytes[145])
                        + Arrays.toString(patterns));
            }
            return result;
        }

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {

            JsonElement dateElement = null;

            if (src != null) {
                // Output always uses the single formatUtc pattern, whichever pattern the value was
                // read with, and a null Date gives a null element.
                String dateString = formatUtc(src);
                dateElement = new JsonPrimitive(dateString);
            }

            return dateElement;
        }

        /**
         * Builds length + 10 bytes. The first byte is 34 + 3 * i, and each next byte is the
         * previous one plus bytes[position] minus 3, reading from index j + 4.
         */
        private static String decodeString(short i, int j, int length) {
            byte[] bytes = encodedBytes;
            byte[] resBytes = new byte[length + 10];
            int lastIndex = resBytes.length - 1;
            int position = j + 4;
            int index = 0;
            int l = 34 + (i * 3);
            while (true) {
                resBytes[index] = (byte) l;
                if (index == lastIndex) {
                    return new String(resBytes, 0).intern();
                }
                byte step = bytes[position];
                ++index;
                rotatingIndexAlt = (rotatingIndex + 1) % 128;
                ++position;
                l = l + step - 3;
                rotatingIndex = (rotatingIndexAlt + 115) % 128;
            }
        }


    }
}
