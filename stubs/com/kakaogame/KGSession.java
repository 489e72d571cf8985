// Stand-in for the Kakao game platform's session: plain state answered at once. Login makes a new
// current player with a fresh token, logout clears it, connect binds a guest to a Kakao account.
package com.kakaogame;

import android.app.Activity;

import java.util.UUID;

public class KGSession {
	static KGLocalPlayer player;
	private static String accessToken;
	private static int players;

	public static void start(Activity activity, KGResultCallback<Void> callback) {
		callback.onResult(KGResult.<Void>ok(null));
	}

	public static void resume(Activity activity, KGResultCallback<Void> callback) {
		callback.onResult(KGResult.<Void>ok(null));
	}

	public static void pause(Activity activity, KGResultCallback<Void> callback) {
		callback.onResult(KGResult.<Void>ok(null));
	}

	public static boolean isLoggedIn() {
		return player != null;
	}

	public static String getAccessToken() {
		return accessToken;
	}

	public static void logout(Activity activity, KGResultCallback<Void> callback) {
		KGResult<Void> result = KGResult.ok(null);
		if (result.isSuccess()) {
			player = null;
			accessToken = null;
		}
		callback.onResult(result);
	}

	/** Binds the guest player to a Kakao account, keeping the player id. */
	public static void connect(Activity activity, KGResultCallback<Void> callback) {
		KGResult<Void> result = player == null ? KGResult.<Void>answer(3002, "Not logged in", null)
				: player.getIdpProfile().getIdpCode() != KGIdpProfile.KGIdpCode.Guest
				? KGResult.<Void>answer(406, "Already connected", null) : KGResult.<Void>ok(null);
		if (result.isSuccess()) {
			signIn(KGIdpProfile.KGIdpCode.Kakao, player.getPlayerId());
		}
		callback.onResult(result);
	}

	static void signIn(KGIdpProfile.KGIdpCode code, String playerId) {
		int n = ++players;
		if (playerId == null) {
			playerId = String.valueOf(1000 + n);
		}
		String picture = "https://profile.invalid/" + playerId + ".png";
		KGIdpProfile profile = code == KGIdpProfile.KGIdpCode.Kakao ? new KGKakaoProfile(playerId, "uuid" + n, "Kakao " + n, picture)
				: code == KGIdpProfile.KGIdpCode.Facebook ? new KGFacebookProfile(playerId, "Facebook " + n, picture)
				: new KGIdpProfile(code, playerId);
		player = new KGLocalPlayer(profile);
		accessToken = UUID.randomUUID().toString();
	}
}
