// Stand-in for the Kakao game platform's KakaoTalk messages: an invite is noted in the log and
// answered as sent, later, on the main thread.
package com.kakaogame;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

public class KGKakaoTalkMessage {
	public static void sendNewInviteMessage(KGKakaoProfile friend, String templateId, Map<String, String> args, KGResultCallback<Boolean> callback) {
		Log.i("KGKakaoTalkMessage", "invite " + friend.getUUID() + " template " + templateId + " " + args);
		KGResult<Boolean> result = KGResult.ok(Boolean.TRUE);
		new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
	}
}
