/*
 * Static getters for the values a promotion request reports; only the session id and start are
 * kept, both fixed when this class initializes. Getters that go through context() need Promo.init
 * first, since the context is null before it and they would throw NullPointerException.
 */
package com.kakao.game.promo.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.kakao.game.promo.Promo;

import java.util.Locale;
import java.util.UUID;

/**
 * The device, app, library and session values sent with each promotion request. The session is
 * this process: one id, and its length in seconds since the library was first used.
 */
public class DeviceInfo {
    private static final String SDK_VERSION = "1.0";
    /**
     * Random for each process, so every app launch reports a new session.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();
    /**
     * elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so the session
     * length cannot jump.
     */
    private static final long SESSION_START = SystemClock.elapsedRealtime();

    private static Context context() {
        return Promo.getApplicationContext();
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUserAgent() {
        // The runtime's default HTTP user agent; null if the property is unset.
        return System.getProperty("http.agent");
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getCarrier() {
        TelephonyManager telephony = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null when the telephony service is unavailable, instead of failing.
        return telephony == null ? null : telephony.getNetworkOperatorName();
    }

    /** Null without a network, or without the ACCESS_NETWORK_STATE permission. */
    public static String getNetworkType() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
            // getTypeName gives names such as WIFI or MOBILE.
            return network == null ? null : network.getTypeName();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppKey() {
        return Promo.getAppKey();
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    public static String getAppVersion() {
        try {
            // versionName from the manifest; null when the package manager cannot find the
            // package.
            return context().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getCoreType() {
        return "android";
    }

    public static String getCoreVersion() {
        // The core and SDK versions both report the same constant.
        return SDK_VERSION;
    }

    public static String getSdkType() {
        return "promo";
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getSessionId() {
        return SESSION_ID;
    }

    public static long getSessionLength() {
        // Whole seconds, truncated: 2500 ms after the start gives 2.
        return (SystemClock.elapsedRealtime() - SESSION_START) / 1000;
    }
}
