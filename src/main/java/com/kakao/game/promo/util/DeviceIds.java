/*
 * Fixed answers for the advertising values: getAdvertisingId always returns null and
 * isAdTrackingLimited always returns true.
 */
package com.kakao.game.promo.util;

/**
 * The advertising id comes from Google Play services' ad id client, which this build does not
 * include: no id is sent and ad tracking counts as limited.
 */
public class DeviceIds {
    public static String getAdvertisingId() {
        return null;
    }

    public static boolean isAdTrackingLimited() {
        return true;
    }
}
