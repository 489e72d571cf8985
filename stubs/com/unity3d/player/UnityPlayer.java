// Stand-in for the Unity engine's player: the engine itself is not part of this project. It keeps
// the current activity and writes every message sent to the engine to the log (tag "Unity").
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String objectName, String methodName, String message) {
		// Unlike Unity, which delivers the call to a method on the named GameObject, this stub
		// only logs it.
		Log.i("Unity", objectName + "." + methodName + "(" + message + ")");
	}
}
