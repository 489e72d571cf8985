// Stand-in for the Kakao game platform's sign-in provider profile of a player.
package com.kakaogame;

public class KGIdpProfile {
	public enum KGIdpCode { Kakao, Guest, Facebook, Google }

	private final KGIdpCode idpCode;
	private final String playerId;

	public KGIdpProfile(KGIdpCode idpCode, String playerId) {
		this.idpCode = idpCode;
		this.playerId = playerId;
	}

	public KGIdpCode getIdpCode() {
		return idpCode;
	}

	public String getPlayerId() {
		return playerId;
	}
}
