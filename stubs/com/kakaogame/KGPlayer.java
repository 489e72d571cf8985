// Stand-in for the Kakao game platform's player; the friends who play are the test-filled list
// FRIENDS.
package com.kakaogame;

import java.util.ArrayList;
import java.util.List;

public class KGPlayer {
	/** Test data: the friends who play the game. */
	public static final List<KGPlayer> FRIENDS = new ArrayList<KGPlayer>();

	private final KGIdpProfile idpProfile;

	public KGPlayer(KGIdpProfile idpProfile) {
		this.idpProfile = idpProfile;
	}

	public String getPlayerId() {
		return idpProfile.getPlayerId();
	}

	public KGIdpProfile getIdpProfile() {
		return idpProfile;
	}

	public static void loadFriendPlayers(KGResultCallback<List<KGPlayer>> callback) {
		callback.onResult(KGResult.<List<KGPlayer>>ok(new ArrayList<KGPlayer>(FRIENDS)));
	}
}
