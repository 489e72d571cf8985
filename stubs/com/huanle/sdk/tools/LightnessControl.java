// Stand-in for the brightness helper: reads and writes the system screen brightness (0 to 255)
// and brightness mode settings.
package com.huanle.sdk.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.util.Log;

public class LightnessControl {
	public static boolean isAutoBrightness(Activity activity) {
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	public static void switchAutoBrightnessOff(Activity activity) {
		put(activity, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	public static void SaveToSys(Activity activity, int value) {
		put(activity, Settings.System.SCREEN_BRIGHTNESS, value);
	}

	public static int GetSysLightness(Activity activity) {
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	private static void put(Activity activity, String name, int value) {
		ContentResolver resolver = activity.getContentResolver();
		try {
			Settings.System.putInt(resolver, name, value);
			resolver.notifyChange(Settings.System.getUriFor(name), null);
		} catch (SecurityException e) {
			// Writing system settings needs the user's WRITE_SETTINGS grant.
			Log.w("LightnessControl", "Can't write " + name, e);
		}
	}
}
