/*
 * Static holder for four player values. set replaces all of them in one call, so passing null for
 * one clears it, and each getter returns what the last set call stored.
 */
package com.kakao.game.promo.user;

/**
 * The player's values sent with each promotion request; the game sets them, null until then.
 */
public class UserInfo {
    private static String userKey;
    private static String kappId;
    private static String appUserId;
    private static String userStatus;

    public static void set(String key, String kapp, String appUser, String status) {
        userKey = key;
        kappId = kapp;
        appUserId = appUser;
        userStatus = status;
    }

    public static String getUserKey() {
        return userKey;
    }

    public static String getKappId() {
        return kappId;
    }

    public static String getAppUserId() {
        return appUserId;
    }

    public static String getUserStatus() {
        return userStatus;
    }
}
