/* Stand-in for the DateTimePicker library: formats a millisecond time with java.text.SimpleDateFormat. */
package com.loper7.date_time_picker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class StringUtils {
    private StringUtils() { }

    /** time in epoch millis, format a SimpleDateFormat pattern such as "yyyy-MM-dd" (default time zone). */
    public static String conversionTime(long time, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }
}
