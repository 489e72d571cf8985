/*
 * Builds the single platform instance in two calls: loadCfg reads the class name from the config
 * asset, then initInstance4CommonSDKPlatform creates that class with the activity. Any failure is
 * only logged and leaves the instance null, which callers must check.
 */
package com.calrevia.itf;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Creates the platform instance named by the config asset and keeps it for the activity and the
 * engine.
 */
public class CalreviaInterfaceFactory {
	private static final String CFG_FILE = "calrevia.cfg";

	private static String platformClassName;

	private static ACommonSDKPlatform commonSDKPlatform;

	public static void loadCfg(Activity activity) {
		Properties cfg = new Properties();
		try {
			InputStream in = activity.getAssets().open(CFG_FILE);
			try {
				cfg.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("CalreViaSDK", "Can't read " + CFG_FILE, e);
		}
		// Runs even when reading failed; the properties are then empty, the name becomes null, and
		// the next step fails and logs.
		platformClassName = cfg.getProperty("platform");
	}

	public static void initInstance4CommonSDKPlatform(Activity activity) {
		try {
			commonSDKPlatform = (ACommonSDKPlatform) Class.forName(platformClassName)
					.getConstructor(Context.class).newInstance(activity);
		} catch (Exception e) {
			Log.e("CalreViaSDK", "Can't create the platform " + platformClassName, e);
		}
	}

	public static ACommonSDKPlatform getCommonSDKPlatform() {
		return commonSDKPlatform;
	}
}
