/*
 * Holds two permission name strings, one for C2D messaging and one for a push service.
 */
package android.support;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.kakaogames.dn.permission.C2D_MESSAGE";
        
        public static final String dn = "getui.permission.GetuiService.com.kakaogames.dn";
    }
}
