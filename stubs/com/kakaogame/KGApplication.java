// Stand-in for the Kakao game platform's permission request: answers at once whether the
// permission is now granted.
package com.kakaogame;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class KGApplication {
	public static void requestPermission(Activity activity, String permission, KGResultCallback<Boolean> callback) {
		callback.onResult(KGResult.ok(ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED));
	}
}
