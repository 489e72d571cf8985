// Stand-in for the Kakao game platform's Facebook account profile.
package com.kakaogame;

public class KGFacebookProfile extends KGIdpProfile {
	private final String name;
	private final String profileImageUrl;

	public KGFacebookProfile(String playerId, String name, String profileImageUrl) {
		super(KGIdpCode.Facebook, playerId);
		this.name = name;
		this.profileImageUrl = profileImageUrl;
	}

	public String getName() {
		return name;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}
}
