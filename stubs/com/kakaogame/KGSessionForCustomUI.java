// Stand-in for the Kakao game platform's login with the game's own sign-in buttons: login makes
// the current player for that provider, logout clears it.
package com.kakaogame;

import android.app.Activity;

public class KGSessionForCustomUI {
	public static void login(Activity activity, KGIdpProfile.KGIdpCode idpCode, KGResultCallback<Void> callback) {
		KGResult<Void> result = KGResult.ok(null);
		if (result.isSuccess()) {
			KGSession.signIn(idpCode, null);
		}
		callback.onResult(result);
	}

	public static void logout(Activity activity, KGResultCallback<Void> callback) {
		KGSession.logout(activity, callback);
	}
}
