/*
 * Static settings read by the rest of the library; init replaces all three at once, and every
 * getter returns null before it runs.
 */
package com.kakao.game.promo;

import android.content.Context;

/**
 * The promotion library's settings: the application context, the app key and the listener that
 * hears every promotion event. The game calls init once before using AdManager.
 */
public class Promo {
    private static Context applicationContext;
    private static String appKey;
    private static PromoListener listener;

    public static void init(Context context, String key, PromoListener promoListener) {
        // Stores the application context rather than the given one, so an activity passed in is
        // not held.
        applicationContext = context.getApplicationContext();
        appKey = key;
        listener = promoListener;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static PromoListener getListener() {
        return listener;
    }
}
