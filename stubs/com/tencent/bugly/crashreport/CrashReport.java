// Stand-in for the Bugly crash report SDK: notes the call in the log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
	public static void initCrashReport(Context context, String appId, boolean isDebug) {
		// Only logs here; Bugly's initCrashReport starts crash reporting.
		Log.i("CrashReport", "initCrashReport " + appId + " debug=" + isDebug);
	}
}
