package com.cydaza.android.foundation.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Milliseconds from the given date until now; negative for a date in the future.
     */
    public static long getElapsedTimeFromNow(Date date) {
        return System.currentTimeMillis() - date.getTime();
    }

    /**
     * The date in the device's time zone, e.g. "2024.01.02".
     */
    public static String getDefaultDisplayDateFormat(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(date);
    }
}
