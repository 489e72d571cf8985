/*
 * Base for the platform the factory creates by reflection: subclasses must answer CheckStatus,
 * GetSDKConfig and ActivityResult, and may override the empty lifecycle and account hooks. Init
 * must run before OnLogin, OnLogout or OnCloseUI, because those send to the object name Init
 * stores, which is null until then.
 */
package com.calrevia.itf;

import android.content.Intent;
import android.content.Context;

/**
 * The platform the engine calls by method name. Results go back to the engine object named in
 * Init, as LoginCallBack, LogoutCallBack and UserViewClosedCallBack messages.
 */
public abstract class ACommonSDKPlatform {
	/**
	 * Battery percentage, kept up to date by GameActivity's battery receiver.
	 */
	public static String batteryLevel = "";

	/**
	 * Context handed in at construction; when the factory creates the instance, it is the
	 * activity.
	 */
	protected Context mDefaultCtx;

	protected String mNotificationObjectName;

	/**
	 * The factory looks up exactly this public (Context) constructor, so every subclass needs one.
	 */
	public ACommonSDKPlatform(Context ctx) {
		mDefaultCtx = ctx;
	}

	public void Init(int a_iGameId, String a_sGameKey, boolean a_bEnableLog, boolean a_b_is_long_connect,
			boolean a_bEnablePurchase, int a_iPayTableCurrentId, String a_sBlockAlertText,
			String notificationObjectName, boolean isOriPortrait,
			boolean isOriLandscapeLeft, boolean isOriLandscapeRight,
			boolean isOriPortraitUpsideDown) {
		// Only the object name is kept here; the other arguments are left to subclasses.
		mNotificationObjectName = notificationObjectName;
	}

	public void Login(String a_sToken, String a_sExtData, String a_sParam) {
	}

	public void Logout() {
	}

	public void SendGameExtData(String a_sType, String a_sData) {
	}

	public abstract boolean CheckStatus(String a_sType, String a_sData);

	public abstract String GetSDKConfig(String a_sType, String a_sData);

	public void Start() {
	}

	public void Stop() {
	}

	public void Pause() {
	}

	public void Resume() {
	}

	public void Restart() {
	}

	public void Release() {
	}

	public abstract void ActivityResult(int requestCode, int resultCode, Intent data);

	public void OnLogin(String token) {
		AssistMethod.triggerNotification(mNotificationObjectName, "LoginCallBack", token);
	}

	public void OnLogout(String data) {
		AssistMethod.triggerNotification(mNotificationObjectName, "LogoutCallBack", data);
	}

	public void OnCloseUI(String json) {
		AssistMethod.triggerNotification(mNotificationObjectName, "UserViewClosedCallBack", json);
	}
}
