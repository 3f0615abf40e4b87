package com.torleren.diyiketang.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns the server's date texts into milliseconds, for sorting.
 */
public class TimeUtil {

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") text; 0 when it can't be read. */
    public static long getTime(String date) {
        if (date == null) {
            return 0;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim()).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        return 0;
    }
}
