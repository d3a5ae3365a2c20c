package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats the dates the server sends as yyyy-MM-dd (anything after the date is ignored).
 */
public class DateFormatter {

    /** Returns the text unchanged when it is not a date. */
    public static String format(Locale locale, String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, locale).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
