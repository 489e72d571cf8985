// Stand-in for the Kakao game platform's Google Play Games achievements: unlock notes the id, the
// achievements view is a started screen listing the ids unlocked (extra "unlocked").
package com.kakaogame;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class KGGoogleGamesAchievements {
	private static final ArrayList<String> unlocked = new ArrayList<String>();

	public static void unlock(String achievementId) {
		Log.i("KGGoogleGames", "unlock " + achievementId);
		if (!unlocked.contains(achievementId)) {
			unlocked.add(achievementId);
		}
	}

	public static void showAchievementView(Activity activity) {
		activity.startActivity(new Intent("com.kakaogame.ACHIEVEMENTS").putStringArrayListExtra("unlocked", new ArrayList<String>(unlocked)));
	}
}
