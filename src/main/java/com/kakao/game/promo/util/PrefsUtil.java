/*
 * Reads and writes strings in a private preferences file, reached afresh on each call through
 * Promo's application context, so Promo must hold a context before any call.
 */
package com.kakao.game.promo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.kakao.game.promo.Promo;

/**
 * The library's shared preferences, file "promo".
 */
public class PrefsUtil {
    private static SharedPreferences prefs() {
        return Promo.getApplicationContext().getSharedPreferences("promo", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key gives null.
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        // apply() writes in the background, but a getString that follows on this process already
        // sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
