/*
 * Holds the same two permission name strings as android.support.Manifest, for C2D messaging and
 * push.
 */
package com.kakao.android.sdk;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.kakaogames.dn.permission.C2D_MESSAGE";
        
        public static final String dn = "getui.permission.GetuiService.com.kakaogames.dn";
    }
}
