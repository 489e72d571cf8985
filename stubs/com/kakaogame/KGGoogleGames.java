// Stand-in for the Kakao game platform's Google Play Games sign-in: plain state.
package com.kakaogame;

import android.app.Activity;

public class KGGoogleGames {
	private static boolean loggedIn;

	public static void login(Activity activity, KGResultCallback<Void> callback) {
		KGResult<Void> result = KGResult.ok(null);
		loggedIn |= result.isSuccess();
		callback.onResult(result);
	}

	public static void logout(KGResultCallback<Void> callback) {
		KGResult<Void> result = KGResult.ok(null);
		loggedIn &= !result.isSuccess();
		callback.onResult(result);
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}
}
