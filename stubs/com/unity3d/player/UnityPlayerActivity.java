// Stand-in for the Unity engine's activity: a plain activity that makes itself the engine's
// current activity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Unlike Unity's activity, this stub creates no player view and sets no content view.
		UnityPlayer.currentActivity = this;
	}
}
