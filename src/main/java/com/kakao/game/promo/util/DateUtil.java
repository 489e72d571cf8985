/*
 * Formats and parses the timestamps kept in preferences, to the second, with no time zone stored
 * in the text.
 */
package com.kakao.game.promo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates stored in preferences, as "yyyy-MM-dd HH:mm:ss" in the device's time zone.
 */
public class DateUtil {
    /**
     * A new SimpleDateFormat on every call, since one instance is not thread-safe to share.
     */
    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    public static String format(Date date) {
        return format().format(date);
    }

    /** Null when the text is not such a date. */
    public static Date parse(String text) {
        try {
            // parse reads from the start of the text and ignores anything trailing, so extra
            // characters after the seconds still parse.
            return format().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
