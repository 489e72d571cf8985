// Stand-in for the Kakao game platform's signed-in player (null when logged out).
package com.kakaogame;

public class KGLocalPlayer extends KGPlayer {
	KGLocalPlayer(KGIdpProfile idpProfile) {
		super(idpProfile);
	}

	public static KGLocalPlayer getCurrentPlayer() {
		return KGSession.player;
	}
}
