/*
 * Maps the current resource configuration to a DeviceOrientation: only landscape gives LANDSCAPE,
 * and any other value, undefined included, gives PORTRAIT.
 */
package com.kakao.game.promo.util;

import android.content.Context;
import android.content.res.Configuration;

public class OrientationUtil {
    public static DeviceOrientation getDeviceOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? DeviceOrientation.LANDSCAPE : DeviceOrientation.PORTRAIT;
    }
}
