/*
 * Sends a string message to one method of a named engine object through UnityPlayer.
 */
package com.calrevia.itf;

import com.unity3d.player.UnityPlayer;

public class AssistMethod {
	/**
	 * Hands the message to the engine: the named method of the named engine object gets it.
	 */
	public static void triggerNotification(String objectName, String methodName, String message) {
		UnityPlayer.UnitySendMessage(objectName, methodName, message);
	}
}
