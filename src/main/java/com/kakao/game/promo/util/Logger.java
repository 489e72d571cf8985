/*
 * Writes debug-level lines to the Android log, formatting with Locale.US so that digits and
 * separators do not depend on the device language.
 */
package com.kakao.game.promo.util;

import android.util.Log;

import java.util.Locale;

public class Logger {
    /** Without arguments the text is logged as it is, so a '%' in it is harmless. */
    public static void log(String tag, String format, Object... args) {
        Log.d(tag, args.length == 0 ? format : String.format(Locale.US, format, args));
    }
}
