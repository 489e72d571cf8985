// Stand-in for the Kakao game platform's Kakao account profile and its invitable friends, which
// are the test-filled list INVITABLE_FRIENDS, paged by offset and limit.
package com.kakaogame;

import java.util.ArrayList;
import java.util.List;

public class KGKakaoProfile extends KGIdpProfile {
	/** Test data: Kakao friends who do not play yet. */
	public static final List<KGKakaoProfile> INVITABLE_FRIENDS = new ArrayList<KGKakaoProfile>();

	private final String uuid;
	private final String nickname;
	private final String thumbnailImageUrl;

	public KGKakaoProfile(String playerId, String uuid, String nickname, String thumbnailImageUrl) {
		super(KGIdpCode.Kakao, playerId);
		this.uuid = uuid;
		this.nickname = nickname;
		this.thumbnailImageUrl = thumbnailImageUrl;
	}

	public String getUUID() {
		return uuid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getThumbnailImageUrl() {
		return thumbnailImageUrl;
	}

	public static class KGKakaoFriendsResponse {
		private final List<KGKakaoProfile> friendList;

		KGKakaoFriendsResponse(List<KGKakaoProfile> friendList) {
			this.friendList = friendList;
		}

		public List<KGKakaoProfile> getFriendList() {
			return friendList;
		}
	}

	public static void loadInvitableFriendProfiles(int offset, int limit, KGResultCallback<KGKakaoFriendsResponse> callback) {
		int size = INVITABLE_FRIENDS.size();
		int from = Math.min(Math.max(offset, 0), size);
		int to = Math.min(from + Math.max(limit, 0), size);
		callback.onResult(KGResult.ok(new KGKakaoFriendsResponse(new ArrayList<KGKakaoProfile>(INVITABLE_FRIENDS.subList(from, to)))));
	}
}
