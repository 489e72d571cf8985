/*
 * Connects string commands from the game engine to the Kakao game SDK, Facebook photo sharing, an
 * in-app billing helper and several device queries. SendGameExtData starts actions whose results
 * arrive later, CheckStatus answers yes/no questions, and GetSDKConfig returns strings; each picks
 * its branch by comparing a type key. Asynchronous results go back through OnCloseUI as JSON
 * strings that carry an "apiId" number and, in most cases, a "data" body. Init must run first,
 * because it creates the Facebook callback manager and share dialog once, and Start reads the
 * brightness baseline only after it. State kept between calls includes the brightness baseline and
 * its flag, the page of invitable friends that one command loads and another searches, and the
 * billing inventory used for price lookups after a purchase.
 */
package com.calrevia.common.Kor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.format.Formatter;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.huanle.sdk.tools.LightnessControl;
import com.calrevia.itf.ACommonSDKPlatform;
import com.kakaogame.KGApplication;
import com.kakaogame.KGFacebookProfile;
import com.kakaogame.KGGoogleGames;
import com.kakaogame.KGGoogleGamesAchievements;
import com.kakaogame.KGIdpProfile;
import com.kakaogame.KGKakaoProfile;
import com.kakaogame.KGKakaoTalkMessage;
import com.kakaogame.KGLocalPlayer;
import com.kakaogame.KGPlayer;
import com.kakaogame.KGResult;
import com.kakaogame.KGResultCallback;
import com.kakaogame.KGSession;
import com.kakaogame.KGSessionForCustomUI;
import com.kakaogame.KGSystem;
import com.unity3d.player.UnityPlayer;
import com.zhuguosen.android.iap.XIAPHelper;
import com.zhuguosen.android.iap.util.Inventory;
import com.zhuguosen.android.iap.util.Purchase;
import com.zhuguosen.android.iap.util.SkuDetails;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KorSDKImpl extends ACommonSDKPlatform{
	/**
	 * Type keys that SendGameExtData, CheckStatus and GetSDKConfig compare with equals against
	 * their a_sType argument, so a match must be exact and case-sensitive. A few other commands,
	 * such as "XIAP_Consume" and "Kakao.getPlayerId", are matched by literals written inside those
	 * methods.
	 */
	private static final String SEND_INVITE_MSG = "Kakao_send_invite_msg";       //发送好友邀请
	private static final String GET_FRIEND_INFO = "Kakao_get_friend_info";       //获取好友信息
	
	private static final String Complete_Google_Achievement = "Kakao_google_achievement_complete";   //完成成就
	private static final String Show_Google_Achievement = "Kakao_google_show_achievement";   //显示成就
	
	private static final String GET_USER_INFO = "Kakao_get_user_info";			   //获取帐号信息
	private static final String BIND_KAKAO_USER = "Kakao_bind_user";			   //帐号绑定
	private static final String IS_USER_BINDED = "Kakao_is_binded";               //帐号是否绑定
	
	private static final String IS_GOOGLEPLAY_LOGIN = "Kakao_is_google_play_login";
	private static final String IS_KAKAO_lOGINED = "Kakao_is_logined";
	
	private static final String GOOGLE_PLAY_LOGIN = "Kakao_google_play_login";
	private static final String GOOGLE_PLAY_LOGOUT = "Kakao_google_play_logout";
	
	private static final String GET_UNPLAYED_FRIEND_INFO = "Kakao_get_unplayed_friend_info";
	
	private static final String SET_SCREEN_LIGHTNESS 		= "set_screen_lightness";
	private static final String RESET_SCREEN_LIGHTNESS		= "reset_screen_lightness";
	private static final String SEND_REQUEST_PERMISSION 	= "send_request_permission";
	private static final String IS_HAS_SOME_PERMISSION 		= "is_has_some_permission";
	
	private static final String Set_String_Copy = "set_string_copy";
	
	private static final String XIAP_INIT = "XIAP_INIT";
	private static final String XIAP_BUY = "XIAP_BUY";
	
	private static final String DEVICE_GET_COUNTRY = "DEVICE_GET_COUNTRY";
	
	private static final String CHECK_FB_INSTALLED = "Kakao_ck_fb_installed";
	private static final String Facebook_Img_Share = "Kakao_fb_img_share";
	private static final String GET_BATTERY_LEVEL = "get_battery_level";
	private static final String GET_SD_AVAILABLE_SIZE = "get_sd_available_size";
	private static final String GET_SD_TOTAL_SIZE = "get_sd_total_size";
	
	/**
	 * JSON keys of the OnCloseUI payloads. "apiId" holds a result number chosen per command, for
	 * example 8101 for binding or 8104 for user info, and "data" holds the result body. The
	 * billing and permission replies put their fields at the top level instead.
	 */
	private static final String key_api_id = "apiId";
	private static final String key_api_retData = "data";

	/**
	 * Every Init call overwrites this, including repeated calls that skip the one-time SDK setup.
	 */
	public static String staticNotificationObjectName = null;
	/**
	 * Static, so all instances share it. It is created on the first permission request that is not
	 * already granted, bound to the main looper of the activity current at that moment, and reused
	 * afterwards.
	 */
	public static Handler permissionHandler = null;
	
	public KorSDKImpl(Context ctx) {
		super(ctx);
	}
	
	/**
	 * Baseline brightness that percent requests scale against and that RESET_SCREEN_LIGHTNESS
	 * restores. It is 255 until Start reads the system value, which Start skips while a percent
	 * of the app's own is in force.
	 */
	private int screen_lightness = 255;
	/**
	 * Set after a valid percent is applied and cleared by a reset. Without it, a Start after
	 * dimming to 50% would read the dimmed level back as the baseline, and the next 50% request
	 * would halve the brightness again.
	 */
	private boolean isLightnessSet = false;
	
	/**
	 * Built once in Init from the default context, which must be an Activity. Facebook_Img_Share
	 * shows its photos through this dialog.
	 */
	ShareDialog shareDialog;
	
	/**
	 * Guards the one-time Facebook setup in Init, and Start checks it before reading the system
	 * brightness.
	 */
	private boolean isInit = false;
	
	/**
	 * Receives activity results through ActivityResult and routes them to the share callbacks
	 * registered in Init. It is null until Init has run.
	 */
	CallbackManager callbackManager;
	
	@Override
	public void Init(int a_iGameId, String a_sGameKey, boolean a_bEnableLog, boolean a_b_is_long_connect,
			boolean a_bEnablePurchase, int a_iPayTableCurrentId, String a_sBlockAlertText,
			String notificationObjectName, boolean isOriPortrait,
			boolean isOriLandscapeLeft, boolean isOriLandscapeRight,
			boolean isOriPortraitUpsideDown) {
			
		// The base class Init runs on every call. The Facebook setup below runs only on the first
		// call.
		super.Init(a_iGameId, a_sGameKey, a_bEnableLog, a_b_is_long_connect, a_bEnablePurchase, 
				a_iPayTableCurrentId, a_sBlockAlertText, notificationObjectName, isOriPortrait,
				isOriLandscapeLeft, isOriLandscapeRight, isOriPortraitUpsideDown);

		staticNotificationObjectName = notificationObjectName;

		if (!isInit) {
			// The Facebook SDK is initialised before the callback manager and share dialog are
			// created from it.
			FacebookSdk.sdkInitialize(mDefaultCtx);
			callbackManager = CallbackManager.Factory.create();

			// The cast requires mDefaultCtx to be an Activity; any other Context throws
			// ClassCastException here.
			shareDialog = new ShareDialog((Activity) mDefaultCtx);
			// Each share outcome is reported as apiId 8107, with data.flag set to "Success",
			// "Cancel" or "Failure". Error details are only written to the log.
			shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
				@Override
				public void onSuccess(Sharer.Result result) {
					Log.v("CalreViaSDK", "Facebook register callback succeeded");
					JSONObject obj = new JSONObject();
					try {
						obj.put(key_api_id, 8107);
						JSONObject dataObj = new JSONObject();
						try {
							dataObj.put("flag", "Success");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						obj.put(key_api_retData, dataObj);
						OnCloseUI(obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCancel() {
					Log.v("CalreViaSDK", "Facebook register callback cancelled");
					JSONObject obj = new JSONObject();
					try {
						obj.put(key_api_id, 8107);
						JSONObject dataObj = new JSONObject();
						try {
							dataObj.put("flag", "Cancel");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						obj.put(key_api_retData, dataObj);
						OnCloseUI(obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(FacebookException error) {
					Log.v("CalreViaSDK", "Facebook register callback failed with msg = " + error.toString());
					JSONObject obj = new JSONObject();
					try {
						obj.put(key_api_id, 8107);
						JSONObject dataObj = new JSONObject();
						try {
							dataObj.put("flag", "Failure");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						obj.put(key_api_retData, dataObj);
						OnCloseUI(obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

			isInit = true;
		}
	}

	
	@Override
	public void Login(String a_sToken, String a_sExtData, String a_sParam) {
		// Only delegates to the base class. A Kakao session is started by the Login(int) overload,
		// not here.
		super.Login(a_sToken, a_sExtData, a_sParam);
		
		Handler mainHandler = new Handler(Looper.getMainLooper());

	     Runnable myRunnable = new Runnable() {
	         @Override
	         public void run() {
	         } 
	    };
	    
	    
	    mainHandler.post(myRunnable);
	}
	
	/**
	 * Reuses an existing Kakao session if there is one, otherwise opens the SDK login. On success
	 * OnLogin receives the player id and the access token joined by "__RXSN__", for example
	 * "123__RXSN__tok"; on any failure it receives an empty string.
	 */
	public void Login(int type) {

		Log.v("CalreViaSDK", "KGSession login start");

		if(KGSession.isLoggedIn()){
			Log.v("CalreViaSDK", "KGSession login succeeded, aready login, just return token");
			// When a session is already live, the token is reported straight away without a new
			// login round trip.
			String playerId = KGLocalPlayer.getCurrentPlayer().getPlayerId();
			String accessToken = KGSession.getAccessToken();
			OnLogin(playerId + "__RXSN__" + accessToken);
		} else {
        	
        	KGIdpProfile.KGIdpCode idpCode = KGIdpProfile.KGIdpCode.Kakao;

        	// Only type 10 selects guest login. Every other value, including 0 or negative
        	// numbers, uses Kakao.
        	if (type == 10) {
        		idpCode = KGIdpProfile.KGIdpCode.Guest;
        	} 
        	
        	KGSessionForCustomUI.login((Activity) mDefaultCtx, idpCode, new KGResultCallback<Void>() {					
				@Override
			public void onResult(KGResult<Void> result) {
                Log.v("CalreViaSDK", "KGSession.login with result = " + result.toString());
					if(result.isSuccess()){
						Log.v("CalreViaSDK", "KGSession login succeeded");
						String playerId = KGLocalPlayer.getCurrentPlayer().getPlayerId();
						String accessToken = KGSession.getAccessToken();
						OnLogin(playerId + "__RXSN__" + accessToken);
					}else {
						Log.v("CalreViaSDK", "KGSession login failed with result code = " + result.getCode());
						
						// The result codes only choose the log message. Every failure, including a
						// cancel by the user (9001), ends in the same OnLogin("") call.
						if(result.getCode() == 1001 
								|| result.getCode() == 2001
								|| result.getCode() == 2004) {
							Log.v("CalreViaSDK", "KGSession login失败：网络问题");
						} else if (result.getCode() == 403){
							Log.v("CalreViaSDK", "KGSession login失败：在CBT期间，除授权用户以外，可能无法进行身份验证");
						}  else if(result.getCode() == 9001){
							Log.v("CalreViaSDK", "KGSession login失败：用户取消登录");
						}else{
							Log.v("CalreViaSDK", "KGSession login失败：其他原因 with desc = " + result.getMessage());
						}
						
						OnLogin("");
					}
				}
        	});
		}
	}
	
	@Override
	public void Logout() {
		super.Logout();
		
		// Only a successful SDK logout reports OnLogout(""). On failure the code only logs, so the
		// caller gets no reply.
		KGSession.logout((Activity) mDefaultCtx, new KGResultCallback<Void>() {
			@Override
			public void onResult(KGResult<Void> result) {
				Log.v("CalreViaSDK", "KGSession.logout with result with desc = " + result.getMessage());
				if(result.isSuccess()){
					Log.v("CalreViaSDK", "KGSession logout succeeded");
					OnLogout("");
				}else {
					Log.v("CalreViaSDK", "KGSession logout failed with  = " + result.getCode());
				}
			}
		});
		
	}
	
	
	/**
	 * Maps a Facebook profile to the JSON shape the engine reads, using the one profile image URL
	 * for all three picture sizes. A null value from the profile leaves that key out, because
	 * org.json's put with null removes the mapping.
	 */
	private JSONObject createFBUserInfo(KGFacebookProfile info) {
		JSONObject jsInfo = new JSONObject();
		try {
			
			jsInfo.put("openId", info.getPlayerId());
			jsInfo.put("nickName", info.getName());
			jsInfo.put("pictureLarge", info.getProfileImageUrl());
			jsInfo.put("pictureMiddle", info.getProfileImageUrl());
			jsInfo.put("pictureSmall", info.getProfileImageUrl());	
			
		} catch (JSONException e) {
				e.printStackTrace();
		}
		return jsInfo;
	}
	
	
	/**
	 * Kakao variant for the signed-in player: "showId" holds the player id and "openId" holds the
	 * Kakao UUID. The thumbnail URL fills all three picture sizes.
	 */
	private JSONObject createKKUserInfo(KGKakaoProfile info){
		JSONObject jsInfo = new JSONObject();
    	try {
    		jsInfo.put("showId", info.getPlayerId());
    		jsInfo.put("openId", info.getUUID());
    		jsInfo.put("nickName", info.getNickname());
    		jsInfo.put("pictureLarge", info.getThumbnailImageUrl());
    		jsInfo.put("pictureMiddle", info.getThumbnailImageUrl());
    		jsInfo.put("pictureSmall", info.getThumbnailImageUrl());
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return jsInfo;
	}
	
	/**
	 * The same as createKKUserInfo but without "showId". The friend lists use it, so the engine
	 * identifies friends by "openId", which is the UUID that SEND_INVITE_MSG later matches.
	 */
	private JSONObject createKKUserInfoWithSUID(KGKakaoProfile info){
		JSONObject jsInfo = new JSONObject();
    	try {
    		jsInfo.put("openId", info.getUUID());
    		jsInfo.put("nickName", info.getNickname());
    		jsInfo.put("pictureLarge", info.getThumbnailImageUrl());
    		jsInfo.put("pictureMiddle", info.getThumbnailImageUrl());
    		jsInfo.put("pictureSmall", info.getThumbnailImageUrl());
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return jsInfo;
	}
	
	
	/**
	 * Replaced by each successful GET_UNPLAYED_FRIEND_INFO reply, so invites can only target
	 * friends on the most recently loaded page. For example, after loading offset 20 and limit 20,
	 * a friend from the first page is no longer found.
	 */
	private List<KGKakaoProfile> inviteFriendList;
	/**
	 * Set on each invite attempt to the matched friend, or to null when no friend matches.
	 */
	KGKakaoProfile kgprofile;
	
	/**
	 * Chooses an action by a_sType, which must not be null because equals is called on it. An
	 * unknown type does nothing beyond the base call and the log line. Most branches answer later
	 * through OnCloseUI rather than by a return value.
	 */
	@Override
	public void SendGameExtData( String a_sType, String a_sData )
	{
		super.SendGameExtData(a_sType, a_sData);
		
		Log.v("CalreViaSDK", "SendGameExtData: " + a_sType  + " => " + a_sData);
		
		if (a_sType.equals(SET_SCREEN_LIGHTNESS)) {
			
			try {
				
				JSONObject data = new JSONObject(a_sData);
				// a_sData looks like {"percent":40}. If the key is missing or not a number, getInt
				// throws, the exception is caught and only printed, and the brightness is left as
				// it was.
				int per = data.getInt("percent");
				
				if(per>=0&&per<=100) {
					if (LightnessControl.isAutoBrightness((Activity) mDefaultCtx) ) {
						LightnessControl.switchAutoBrightnessOff((Activity) mDefaultCtx);
					}
					
					// Integer arithmetic scales the baseline and truncates. For example,
					// 255*33/100 = 8415/100 = 84, and 0% writes 0.
					int value = screen_lightness*per/100;
					LightnessControl.SaveToSys((Activity) mDefaultCtx, value);
					isLightnessSet = true;
				}else {
					Log.v("CalreViaSDK", "CalreViaSDK illegal parameters");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else if (a_sType.equals("Kakao.Force.Logout.For.Unregister")) {
			
			// Goes through KGSessionForCustomUI rather than KGSession. Unlike Logout it calls
			// neither the base class nor OnLogout, and its result is only logged.
			KGSessionForCustomUI.logout((Activity) mDefaultCtx, new KGResultCallback<Void>() {			
				@Override
				public void onResult(KGResult<Void> result) {
					Log.v("CalreViaSDK", "KGSession.Force.logout with result with desc = " + result.getMessage());
					if(result.isSuccess()){
						Log.v("CalreViaSDK", "KGSession Force logout succeeded");
					}else {
						Log.v("CalreViaSDK", "KGSession Force logout failed with  = " + result.getCode());
					}
				}
			});
			
		} else if (a_sType.equals(XIAP_INIT)) {

			Log.i("CalreViaSDK", "XIAP_INIT start");

			// a_sData is a comma-separated list of product ids, such as "gem_100,gem_500", which
			// gives two ids. split does not trim, so spaces stay part of an id, and an empty
			// string gives one empty id.
			String[] productIdList = a_sData.split(",");
			
			//初始化支付Helper
			XIAPHelper.getInstance().mBase64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
			// The delegate and alert flag are set before init is called, so the init outcome is
			// delivered to mXIAPDelegate as 8801 or 8802.
			XIAPHelper.getInstance().setDelegate(mXIAPDelegate);
			XIAPHelper.getInstance().mShowAlert = false;
			XIAPHelper.getInstance().init((Activity) mDefaultCtx, Arrays.asList(productIdList));
			
        } else if (a_sType.equals(XIAP_BUY)) {
        	
        	try {
				// a_sData must hold both "productId" and "extData". If either is missing,
				// getString throws before buy runs, and no purchase or error reply follows, only a
				// stack trace.
				JSONObject data = new JSONObject(a_sData);
				String productId = data.getString("productId");
				String extData = data.getString("extData");
				
				Log.i("CalreViaSDK", "XIAP_BUY buy productId:" + productId +  " extData:" + extData);
	        	XIAPHelper.getInstance().buy(productId, extData);
				
	        	} catch (JSONException e) {
					e.printStackTrace();
				}

        } else if (a_sType.equals("XIAP_Consume")) {
        	// Unlike XIAP_BUY, a_sData here is the raw product id, not JSON.
        	Log.i("CalreViaSDK", "XIAP_Consume productId:" + a_sData);
        	String productId = a_sData;
			XIAPHelper.getInstance().consume(productId);
		}  else if (a_sType.equals(RESET_SCREEN_LIGHTNESS)) {
			// Restores the baseline taken at Start, or 255 if Start never read one, and clears the
			// flag so the next Start reads the system value again.
			if (LightnessControl.isAutoBrightness((Activity) mDefaultCtx) ) {
				LightnessControl.switchAutoBrightnessOff((Activity) mDefaultCtx);
			}
			LightnessControl.SaveToSys((Activity) mDefaultCtx, screen_lightness);
			isLightnessSet = false;
		} else if (a_sType.equals(Set_String_Copy)) {
			// Puts a_sData on the clipboard as plain text under the label "kakaouid".
			ClipboardManager clipboardManager = (ClipboardManager)mDefaultCtx.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText("kakaouid", a_sData);
			clipboardManager.setPrimaryClip(clipData);
		} else if (a_sType.equals(Complete_Google_Achievement)){
			// a_sData is the achievement id. Neither achievement command reports anything back to
			// the engine.
			KGGoogleGamesAchievements.unlock(a_sData);
		} else if (a_sType.equals(Show_Google_Achievement)){
			KGGoogleGamesAchievements.showAchievementView((Activity) mDefaultCtx);
		} else if (a_sType.equals(BIND_KAKAO_USER)) {
	
			// Binds the current session to an account and reports apiId 8101 with "Success" or
			// "Failure" and the SDK result code. The specific failure codes below only change the
			// log message.
			KGSession.connect((Activity) mDefaultCtx, new KGResultCallback<Void>() {			
				@Override
				public void onResult(KGResult<Void> result) {
					Log.v("CalreViaSDK", "KGSession.connect with result = " + result.toString());
					if(result.isSuccess()){
						Log.v("CalreViaSDK", "KGSession connect succeeded");
						JSONObject obj = new JSONObject();
						try {
							obj.put(key_api_id, 8101);
							JSONObject dataObj = new JSONObject();
							try {
								dataObj.put("flag", "Success");
								dataObj.put("errorCode", result.getCode());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							obj.put(key_api_retData, dataObj);
							OnCloseUI(obj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						Log.v("CalreViaSDK", "KGSession connect failed with result code = " + result.getCode());
						
						if (result.getCode() == 406) {
							Log.v("CalreViaSDK", "KGSession 绑定失败：用户已绑定");
						} else if (result.getCode() == 4000) {
							Log.v("CalreViaSDK", "KGSession 绑定失败：无效参数");
						} else if (result.getCode() == 3002) {
							Log.v("CalreViaSDK", "KGSession 绑定失败：用户未认证");
						} else if (result.getCode() == 4002) {
							Log.v("CalreViaSDK", "KGSession 绑定失败：无效状态");
						} else {
							Log.v("CalreViaSDK", "KGSession 绑定失败：其他原因 with desc = " + result.getMessage());
						}
						
						JSONObject obj = new JSONObject();
						try {
							obj.put(key_api_id, 8101);
							JSONObject dataObj = new JSONObject();
							try {
								dataObj.put("flag", "Failure");
								dataObj.put("errorCode", result.getCode());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							obj.put(key_api_retData, dataObj);
							OnCloseUI(obj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} else if (a_sType.equals(GOOGLE_PLAY_LOGIN)) {
			
			// Reports apiId 8102 with the flag and the SDK result code in both outcomes.
			KGGoogleGames.login((Activity) mDefaultCtx, new KGResultCallback<Void>() {
				@Override
			public void onResult(KGResult<Void> result) {
                Log.v("CalreViaSDK", "KGGoogleGames.login with result = " + result.toString());
					if(result.isSuccess()){
						Log.v("CalreViaSDK", "KGGoogleGames login succeeded");
						JSONObject obj = new JSONObject();
						try {
							obj.put(key_api_id, 8102);
							JSONObject dataObj = new JSONObject();
							try {
								dataObj.put("flag", "Success");
								dataObj.put("errorCode", result.getCode());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							obj.put(key_api_retData, dataObj);
							OnCloseUI(obj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						Log.v("CalreViaSDK", "KGGoogleGames 登录失败：其他原因 with desc = " + result.getMessage());
						JSONObject obj = new JSONObject();
						try {
							obj.put(key_api_id, 8102);
							JSONObject dataObj = new JSONObject();
							try {
								dataObj.put("flag", "Failure");
								dataObj.put("errorCode", result.getCode());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							obj.put(key_api_retData, dataObj);
							OnCloseUI(obj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} else if (a_sType.equals(GOOGLE_PLAY_LOGOUT)) {
			
			// Reports apiId 8103 in the same shape as the Google Play login.
			KGGoogleGames.logout(new KGResultCallback<Void>() {
				@Override
				public void onResult(KGResult<Void> result) {
					Log.v("CalreViaSDK", "KGGoogleGames.logout with result = " + result.toString());
					if(result.isSuccess()){
						Log.v("CalreViaSDK", "KGGoogleGames logout succeeded");
						JSONObject obj = new JSONObject();
						try {
							obj.put(key_api_id, 8103);
							JSONObject dataObj = new JSONObject();
							try {
								dataObj.put("flag", "Success");
								dataObj.put("errorCode", result.getCode());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							obj.put(key_api_retData, dataObj);
							OnCloseUI(obj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						Log.v("CalreViaSDK", "KGGoogleGames 登出失败：其他原因 with desc = " + result.getMessage());
						JSONObject obj = new JSONObject();
						try {
							obj.put(key_api_id, 8103);
							JSONObject dataObj = new JSONObject();
							try {
								dataObj.put("flag", "Failure");
								dataObj.put("errorCode", result.getCode());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							obj.put(key_api_retData, dataObj);
							OnCloseUI(obj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		} else if (a_sType.equals(GET_USER_INFO)) {

			// Replies with apiId 8104 only when a session exists and the provider is Facebook or
			// Kakao. Guest or Google sign-ins, and no session at all, produce no reply.
			if(KGSession.isLoggedIn()){
				KGIdpProfile profile = KGLocalPlayer.getCurrentPlayer().getIdpProfile();
				KGIdpProfile.KGIdpCode code = profile.getIdpCode();
				if (code == KGIdpProfile.KGIdpCode.Facebook) {
					KGFacebookProfile facebookUser = (KGFacebookProfile) profile;
					JSONObject obj = new JSONObject();
					try {
						obj.put(key_api_id, 8104);
						JSONObject data = createFBUserInfo(facebookUser);
						obj.put(key_api_retData, data);
						OnCloseUI(obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (code == KGIdpProfile.KGIdpCode.Kakao) {
					KGKakaoProfile kakaoUser = (KGKakaoProfile) profile;
					JSONObject obj = new JSONObject();
					try {
						obj.put(key_api_id, 8104);
						JSONObject data = createKKUserInfo(kakaoUser);
						obj.put(key_api_retData, data);
						OnCloseUI(obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (a_sType.equals(GET_FRIEND_INFO)) {
			
		    
			// Replies with apiId 8100 and an array of friends. Friends whose provider is neither
			// Facebook nor Kakao are skipped, and an empty friend list gives an empty array.
			// Failures and a missing session produce no reply.
			if(KGSession.isLoggedIn()){
				KGPlayer.loadFriendPlayers(new KGResultCallback<List<KGPlayer>>() {				
					@Override
					public void onResult(KGResult<List<KGPlayer>> result) {
                        Log.v("CalreViaSDK", "KGPlayer.loadFriendPlayers with result = " + result.toString());
						if(result.isSuccess()){
							Log.v("CalreViaSDK", "KGPlayer load friend players succeeded");
							List<KGPlayer> friendPlayers = result.getContent();
							JSONObject obj = new JSONObject();
							try {
								obj.put(key_api_id, 8100);
								Log.v("CalreViaSDK", "KGPlayer load friend players succeeded api = 8100");
								JSONArray array = new JSONArray();
								for (KGPlayer player : friendPlayers) {
									KGIdpProfile idpProfile = player.getIdpProfile();
									if (idpProfile.getIdpCode() == KGIdpProfile.KGIdpCode.Facebook) {
										array.put(createFBUserInfo((KGFacebookProfile)idpProfile));
									} else if (idpProfile.getIdpCode() == KGIdpProfile.KGIdpCode.Kakao) {
										array.put(createKKUserInfoWithSUID((KGKakaoProfile)idpProfile));
									}
								}

								obj.put(key_api_retData, array);
								Log.v("CalreViaSDK", "KGPlayer load friend players succeeded send success");
								OnCloseUI(obj.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else {
							Log.v("CalreViaSDK", "KGPlayer 获取同玩好友信息失败：其他原因 with desc = " + result.getMessage());
						}
					}
				});
			}
		} else if (a_sType.equals(GET_UNPLAYED_FRIEND_INFO)) {
	      	
			if(KGSession.isLoggedIn()){
				try {
					
					// a_sData looks like {"offset":0,"limit":20}, and both keys are required; if
					// either is missing nothing is requested. The reply is apiId 8105 with an
					// array built by createKKUserInfoWithSUID.
					JSONObject data = new JSONObject(a_sData);
					int offset = data.getInt("offset");
					
					int limit = data.getInt("limit");
						
					KGKakaoProfile.loadInvitableFriendProfiles(offset, limit, new KGResultCallback<KGKakaoProfile.KGKakaoFriendsResponse>() {				
						@Override
						public void onResult(KGResult<KGKakaoProfile.KGKakaoFriendsResponse> result) {
                            Log.v("CalreViaSDK", "KGKakaoProfile.loadInvitableFriendProfiles with result = " + result.toString());
							
							if(result.isSuccess()){
								Log.v("CalreViaSDK", "KGKakaoProfile load unplayed friend profiles succeeded");
								KGKakaoProfile.KGKakaoFriendsResponse response = result.getContent();
								List<KGKakaoProfile> friendList = response.getFriendList();
								// The page is stored before the JSON is built, so SEND_INVITE_MSG
								// can find these friends by UUID even if building the reply fails.
								inviteFriendList = friendList;
								JSONObject obj = new JSONObject();
								Log.v("CalreViaSDK", "KGKakaoProfile load unplayed friend profiles succeeded   list = " + friendList.size());
								try {
									obj.put(key_api_id, 8105);
									Log.v("CalreViaSDK", "KGKakaoProfile load unplayed friend profiles succeeded  api = 8105");
									JSONArray array = new JSONArray();
									for (KGKakaoProfile friend : friendList) {
										
										array.put(createKKUserInfoWithSUID(friend));
										
									}
									
									obj.put(key_api_retData, array);
									Log.v("CalreViaSDK", "KGKakaoProfile load unplayed friend profiles succeeded  send success");
									OnCloseUI(obj.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else {
								Log.v("CalreViaSDK", "KGKakaoProfile 获取未安装应用的好友信息失败：其他原因 with desc = " + result.getMessage());
							}
						}
					});
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (a_sType.equals(SEND_INVITE_MSG)) {

			if(KGSession.isLoggedIn()) {
				try {
					// a_sData needs "user_id", "sender_name" and "template_id". A missing key
					// throws before any search or send, and only a stack trace follows.
					JSONObject data = new JSONObject(a_sData);
					String userId = data.getString("user_id");
					String senderName = data.getString("sender_name");
					String templateId = data.getString("template_id");

					KGKakaoProfile kakaoProfile = null;
					// 好友列表尚未加载时视为未找到
					if (inviteFriendList != null) {
						// The loop has no break, so if two entries share a UUID the last one wins.
						// String.valueOf turns a null UUID into the text "null".
						for (KGKakaoProfile friend : inviteFriendList) {
							if (String.valueOf(friend.getUUID()).equals(userId)) {
								kakaoProfile = friend;
							}
						}
					}
					
					// The success callback reports the UUID of this invite's own friend, even when
					// a second invite is sent before it arrives.
					kgprofile = kakaoProfile;
					final KGKakaoProfile invited = kakaoProfile;
					if (kakaoProfile != null) {
						// The single template argument is keyed by the placeholder text itself,
						// "${sender_name}".
						Map<String,String> args = new LinkedHashMap<String, String>();
						args.put("${sender_name}", senderName);

						KGKakaoTalkMessage.sendNewInviteMessage(kakaoProfile, templateId, args, new KGResultCallback<Boolean>() {			
							@Override
							public void onResult(KGResult<Boolean> result) {
                                Log.v("CalreViaSDK", "KGKakaoTalkMessage.sendNewInviteMessage with result = " + result.toString());
								if(result.isSuccess()){
									Log.v("CalreViaSDK", "KGKakaoTalkMessage send new invite msg succeeded");
									JSONObject obj = new JSONObject();
									try {
										obj.put(key_api_id, 8106);
										JSONObject dataObj = new JSONObject();
										try {
											dataObj.put("flag", "Success");
											dataObj.put("errorCode", result.getCode());
											// Only the success reply carries "uid". The failure
											// reply sends just the flag and code, and a friend
											// that is not found sends nothing.
											dataObj.put("uid", invited.getUUID());
										} catch (JSONException e) {
											e.printStackTrace();
										}
										obj.put(key_api_retData, dataObj);
										KorSDKImpl.this.OnCloseUI(obj.toString());
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else {
									Log.v("CalreViaSDK", "KGKakaoTalkMessage 发送好友邀请信息失败：其他原因 with desc = " + result.getMessage());
									JSONObject obj = new JSONObject();
									try {
										obj.put(key_api_id, 8106);
										JSONObject dataObj = new JSONObject();
										try {
											dataObj.put("flag", "Failure");
											dataObj.put("errorCode", result.getCode());
										} catch (JSONException e) {
											e.printStackTrace();
										}
										obj.put(key_api_retData, dataObj);
										KorSDKImpl.this.OnCloseUI(obj.toString());
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
						
					} else {
						Log.v("CalreViaSDK", "target friend not found");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (a_sType.equals(Facebook_Img_Share)) {

			try {
				// a_sData looks like {"filePath":"..."}. Every exception here, including a missing
				// key, is caught and printed. When the dialog cannot show photo content nothing
				// happens; otherwise the 8107 callbacks from Init report the outcome.
				JSONObject data = new JSONObject(a_sData);
				
				// 第一步读图片
				Bitmap image = BitmapFactory.decodeFile(data.getString("filePath"));
				
				// ------------------- 分享
				if (ShareDialog.canShow(SharePhotoContent.class)) {
					SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
					SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(photo).build();
					shareDialog.show(photoContent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	
	/**
	 * 判断是否安装了指定包名的应用
	 */
	private boolean isAppInstalled(Context context, String packagename) {
		// getPackageInfo throws NameNotFoundException for a package that is not found, which turns
		// into false here.
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		if (packageInfo == null) {
			Log.v("CalreViaSDK", packagename + " not installed");
			return false;
		} else {
			Log.v("CalreViaSDK", packagename + " installed");
			return true;
		}
	}
	
	@Override
	public boolean CheckStatus( String a_sType, String a_sData )
	{
		Log.v("CalreViaSDK", "CheckStatus: " + a_sType + " => " + a_sData);
		
		// The default is whether a_sData is exactly "true", so an unknown type echoes the caller's
		// value: ("x","true") gives true, and ("x","yes") gives false.
		boolean check_result = a_sData.equals("true");

		if (a_sType.equals(IS_USER_BINDED)) {
	
			if(KGSession.isLoggedIn()){
				KGIdpProfile profile = KGLocalPlayer.getCurrentPlayer().getIdpProfile();
				KGIdpProfile.KGIdpCode code = profile.getIdpCode();
				// Guest and Google sign-ins count as not bound, and any other provider counts as
				// bound. Without a session the answer is false.
				boolean unbinded = (code == KGIdpProfile.KGIdpCode.Guest) || (code == KGIdpProfile.KGIdpCode.Google);
				check_result = !unbinded;
			} else {
				check_result = false;
			}
		} else if (a_sType.equals(IS_GOOGLEPLAY_LOGIN)) {
			check_result = KGGoogleGames.isLoggedIn();
		} else if (a_sType.equals(IS_KAKAO_lOGINED)) {
			check_result = KGSession.isLoggedIn();
		} else if (a_sType.equals(CHECK_FB_INSTALLED)) {
			// Checks by the package name of the Facebook app.
			check_result = isAppInstalled(mDefaultCtx,"com.facebook.katana");
			Log.v("CalreViaSDK", "FaceBookInstall: " + check_result);
		}

		return check_result;
	}
	
	@Override
	@SuppressLint("DefaultLocale")
	public String GetSDKConfig( String a_sType, String a_sData )
	{
		// An unknown type returns the empty string.
		String result_string = "";
		
		Log.v("CalreViaSDK", "GetSDKConfig: " + a_sType + " => " + a_sData);
		
		if (a_sType.equals("Kakao.getPlayerId")){
			// Returns an empty string when there is no session rather than touching the current
			// player.
			result_string = KGSession.isLoggedIn() ? KGLocalPlayer.getCurrentPlayer().getPlayerId() : "";
		} else if (a_sType.equals("sync_get_nickname")) {
	
			// Only Facebook and Kakao sign-ins yield a nickname; every other provider, and no
			// session, leaves the empty string.
			if(KGSession.isLoggedIn()) {
				KGIdpProfile profile = KGLocalPlayer.getCurrentPlayer().getIdpProfile();
				KGIdpProfile.KGIdpCode code = profile.getIdpCode();
				if (code == KGIdpProfile.KGIdpCode.Facebook) {
					result_string = ((KGFacebookProfile)profile).getName();
				} else if (code == KGIdpProfile.KGIdpCode.Kakao) {
					result_string = ((KGKakaoProfile)profile).getNickname();
				}
			}
		} else if (a_sType.equals(IS_HAS_SOME_PERMISSION)) {
			String permission = a_sData;
			
			Log.v("CalreViaSDK", "has permission " + permission + " start");
			try {
				// On Android 6.0 and above the answer is "true" or "false". Below that the method
				// returns the literal "unkonw", and any exception gives "false". The check uses
				// UnityPlayer.currentActivity, not mDefaultCtx.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int result = ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, permission);
					Log.v("CalreViaSDK", "has permission 6.0 " + permission + " " + result);
					result_string = (result == PackageManager.PERMISSION_GRANTED) ? "true" :"false";
				} else {
					Log.v("CalreViaSDK", "has permission 5.0 " + permission + " " + Build.BRAND.toLowerCase());
					result_string = "unkonw";
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("CalreViaSDK", "Error has permission " + permission + e.getMessage());
				result_string = "false";
			}
		} else if (a_sType.equals(SEND_REQUEST_PERMISSION)) {
			Log.v("CalreViaSDK", "send permission " + a_sData + " start ");
			// a_sData is "code|permission" or "code|permission|title|message|positive|negative",
			// with an optional seventh isOpenSetting field. For example,
			// "5|android.permission.CAMERA|T|M|OK|No" queues message what=5. With more than two
			// fields, all six must be present.
			String [] slist = a_sData.split("\\|");
			int code_id = Integer.parseInt(slist[0]);
			final String permission = slist[1];

			Message tempMsg = new Message();
			tempMsg.what = code_id;
			
			
			Bundle bundle = new Bundle();
			bundle.putString("permission",permission);
			
			if (slist.length > 2) {
				bundle.putString("title", slist[2]);
				bundle.putString("message", slist[3]);
				bundle.putString("positive", slist[4]);
				bundle.putString("negative", slist[5]);
			}
			
			if (slist.length > 6) {
				bundle.putString("isOpenSetting", slist[6]);
			}
			
			tempMsg.setData(bundle);
			try
			{
				// A permission that is already granted returns "PERMISSION_GRANTED" at once, with
				// no dialog and no OnCloseUI reply.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int result = ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, permission);
					if (result == PackageManager.PERMISSION_GRANTED) {
						return "PERMISSION_GRANTED";
					}
				}
				
				
				// The handler is built once and reused. Each request's dialog text and code travel
				// in the message bundle, not in the handler.
				if (permissionHandler == null) {
				    permissionHandler = new Handler(UnityPlayer.currentActivity.getMainLooper()) { 
						@Override
						public void handleMessage(Message msg) { 
							Log.v("CalreViaSDK", "send permission handle " + msg.what);
							Bundle bundle = msg.getData();
							final int code_id =  msg.what;
							final String permission =  bundle.getString("permission");
							String title = bundle.getString("title");
							String message = bundle.getString("message");
							String positive = bundle.getString("positive");
							String negative = bundle.getString("negative");
							// Settings are opened unless the seventh field is exactly "false"; a
							// missing field counts as true.
							final boolean isOpenSetting = !"false".equals(bundle.getString("isOpenSetting"));
							Log.v("CalreViaSDK", "send permission handle " + code_id + " " + permission + " " + isOpenSetting);
							Log.v("CalreViaSDK", "send permission handle " + title + " " + message + " " + positive + " " + negative);
			    		
							AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);

							builder.setTitle(title);  
							builder.setMessage(message);
							builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.v("CalreViaSDK", "send permission Positive");
							
								// Asks through the SDK on the first request, and again only while
								// the system still allows a rationale. Otherwise it falls through
								// to the app settings screen.
								SharedPreferences asked = UnityPlayer.currentActivity.getSharedPreferences("calrevia_permissions", Context.MODE_PRIVATE);
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!asked.getBoolean(permission, false) || ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity,permission))) {
									asked.edit().putBoolean(permission, true).apply();
									Log.v("CalreViaSDK", "send permission request " + (code_id) + " " + permission );
									// The reply uses the caller's code as apiId and the permission
									// name as its key, with value PERMISSION_GRANTED (0) or
									// PERMISSION_DENIED (-1). For example:
									// {"apiId":5,"android.permission.CAMERA":0}.
									KGApplication.requestPermission(UnityPlayer.currentActivity, permission, new KGResultCallback<Boolean> () {
										@Override
										public void onResult(KGResult<Boolean> arg) {
											if (arg.isSuccess()) {
												boolean result = arg.getContent();
												JSONObject obj = new JSONObject();
												try {
													obj.put(key_api_id, code_id);
													obj.put(permission, result ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
												} catch (JSONException e) {
													e.printStackTrace();
												}

												try {
									                OnCloseUI(obj.toString());
									            } catch (Exception exception) {
									            	Log.v("CalreViaSDK", "RequestPermission " + obj.toString());
									                exception.printStackTrace();
									            }
												
											} else {
												Log.v("CalreViaSDK", "RequestPermission KGApplication Failed " + arg.getMessage()); 
												try {
													OnCloseUI(new JSONObject().put(key_api_id, code_id).put(permission, PackageManager.PERMISSION_DENIED).toString());
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}
									});
								}else if (isOpenSetting){
										
									Intent localIntent = new Intent();
									localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// Every API level falls into one of the two branches, since
									// FROYO is the level just below GINGERBREAD.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
										localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
										localIntent.setData(Uri.fromParts("package", UnityPlayer.currentActivity.getPackageName(), null));
									} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
										localIntent.setAction(Intent.ACTION_VIEW);
										localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
										localIntent.putExtra("com.android.settings.ApplicationPkgName", UnityPlayer.currentActivity.getPackageName());
									}
										
									UnityPlayer.currentActivity.startActivity(localIntent);
									Log.v("CalreViaSDK", "send permission Positive Intent");
								}
							}
								
							});

							builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Log.v("CalreViaSDK", "send permission Negative");
										
									// Tapping the negative button reports the permission as denied
									// under the caller's code, without asking the system.
									JSONObject obj = new JSONObject();
									try {
										obj.put(key_api_id, code_id);
										obj.put(permission, PackageManager.PERMISSION_DENIED);
									} catch (JSONException e) {
										e.printStackTrace();
									}

									try {
						                OnCloseUI(obj.toString());
						            } catch (Exception exception) {
						            	Log.v("CalreViaSDK", "RequestPermission " + obj.toString());
						                exception.printStackTrace();
						            }
								}
							});
							
							
							Log.v("CalreViaSDK", "send permission handle show");
							builder.show();
						}
				  }; 
			  	} 
				// The return comes right after the message is queued, before the user answers. The
				// real answer arrives later through OnCloseUI, or not at all when settings are
				// opened.
				permissionHandler.sendMessage(tempMsg); 
				result_string = "PERMISSION_SETTINGS";
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				Log.v("CalreViaSDK", "Error request permission " + code_id + " " + permission + " " +  e.getMessage());
				result_string = "false";
			}
		} else if (a_sType.equals(DEVICE_GET_COUNTRY)) {
			// The country code comes from the Kakao SDK's KGSystem, not from the device locale.
			result_string = KGSystem.getCountryCode();
		} else if (a_sType.equals(GET_BATTERY_LEVEL)) {
			// Returns batteryLevel, which is not declared in this class, as it stands; this method
			// does not refresh it.
			result_string = batteryLevel;
		} else if (a_sType.equals(GET_SD_AVAILABLE_SIZE)) {
			
			// Free space is block size times available blocks, multiplied as longs. For example,
			// 4096 × 1,000,000 = 4,096,000,000 bytes, which Formatter turns into a readable size
			// string.
			File path = Environment.getExternalStorageDirectory();   
			StatFs stat = new StatFs(path.getPath());   
			long blockSize = stat.getBlockSize();  
			long availableBlocks = stat.getAvailableBlocks();
			
	        result_string = Formatter.formatFileSize(mDefaultCtx, blockSize * availableBlocks);
			
		} else if (a_sType.equals(GET_SD_TOTAL_SIZE)) {
			File path = Environment.getExternalStorageDirectory();   
			StatFs stat = new StatFs(path.getPath());   
			long blockSize = stat.getBlockSize();  
			long totalBlocks = stat.getBlockCount();
			// Total capacity uses the same calculation with the full block count.
			result_string = Formatter.formatFileSize(mDefaultCtx, blockSize * totalBlocks);
		}
        return result_string;
	}
	
	
	
	
	
    /**
     * Turns a micro-unit amount into currency units with two decimals, rounding half to even. For
     * example, 1990000 gives "1.99", 1005000 gives "1.00", and 1015000 gives "1.02".
     */
    private String _FormatMoneyToString(long m) {
    	BigDecimal num = new BigDecimal(m);
    	BigDecimal million = new BigDecimal(1000000);
    	return num.divide(million, 2, BigDecimal.ROUND_HALF_EVEN).toString();
    }
    
    /**
     * Null until billing init succeeds. After that it is used to look up the price of a purchased
     * product.
     */
    Inventory mInventory = null;
    /**
     * Maps billing events to apiIds: 8801 for an init error, 8802 for init success with prices,
     * 8803 for a buy error and 8804 for buy success. The errors carry err_code and err_msg.
     */
    XIAPHelper.Delegate mXIAPDelegate = new XIAPHelper.Delegate() {
	
		@Override
		public void onXIAPIinitError(int errCode, String errMsg) {
			Log.e("CalreViaSDK", "onXIAPIinitError errCode:" + errCode + " errMsg:" + errMsg);
			try {
				JSONObject obj = new JSONObject();
				obj.put(key_api_id, 8801);
				obj.put("err_code", errCode);
				obj.put("err_msg", errMsg);
				OnCloseUI(obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onXIAPIinitSuccess(Inventory inventory) {
			Log.i("CalreViaSDK", "onXIAPIinitSuccess init success");

			List<SkuDetails> products = inventory.getAllSkus();
			
			mInventory = inventory;
			
			JSONObject price_map = new JSONObject();
            // price_map maps each sku id to its display price string. The micro-unit amount is
            // formatted here only for the log.
            for (int i = 0; i < products.size(); i++) {
                final SkuDetails sku = products.get(i);
                try {
                    price_map.put(sku.getSku(), sku.getPrice());
                    Log.i("CalreViaSDK", "onXIAPIinitSuccess money " + sku.getPrice() 
                    	+ " : " + _FormatMoneyToString(sku.getPriceAmountMicros()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
				JSONObject obj = new JSONObject();
				obj.put(key_api_id, 8802);
				obj.put("price_map", price_map);
				OnCloseUI(obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onXIAPBuyError(int errCode, String errMsg) {
			Log.e("CalreViaSDK", "onXIAPBuyError errCode:" + errCode + " errMsg:" + errMsg);
			try {
				JSONObject obj = new JSONObject();
				obj.put(key_api_id, 8803);
				obj.put("err_code", errCode);
				obj.put("err_msg", errMsg);
				OnCloseUI(obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onXIAPBuySuccess(Purchase purchase) {
			Log.i("CalreViaSDK", "onXIAPBuySuccess pay success, productId:" + purchase.getSku() 
				+ " payload:" + purchase.getDeveloperPayload());
			
			try {
				JSONObject obj = new JSONObject();
				obj.put(key_api_id, 8804);
				// "token" carries the whole original purchase JSON, and "googleSign" carries its
				// signature.
				obj.put("token", purchase.getOriginalJson());
				obj.put("payload", purchase.getDeveloperPayload());
				obj.put("googleSign", purchase.getSignature());
				obj.put("productId", purchase.getSku());
				OnCloseUI(obj.toString());
				
				// A second message with apiId 1001 follows the 8804 reply only when the inventory
				// knows the sku. For example, 4990000 micros in USD gives
				// {"apiId":1001,"price":"4.99","price_currency_code":"USD"}.
				SkuDetails product = null;
				String productId = purchase.getSku();
		    	if(mInventory != null) {
		    		product = mInventory.getSkuDetails(productId); //ITEM ID
		    	}
		    	//可能为空
		    	if(product != null) {
		    		JSONObject pay = new JSONObject();
		    		pay.put(key_api_id, 1001);
		    		pay.put("price", _FormatMoneyToString(product.getPriceAmountMicros()));
		    		pay.put("price_currency_code", product.getPriceCurrencyCode());
		    		Log.i("CalreViaSDK", "onXIAPBuySuccess money " + pay.toString());
		    		OnCloseUI(pay.toString());
		    	}
		    	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Resume, Release, Pause, Stop and Restart only delegate to the base class; Start is the only
	 * lifecycle method that adds work.
	 */
	@Override
	public void Resume() {
		super.Resume();
	}
	
	@Override
	public void Release() {
		super.Release();
	}
	
	@Override
	public void Pause()
	{
		super.Pause();
	}
	
	@Override
	public void Start()
	{
		super.Start();
		
		// The baseline is read only after Init has run, so Start before Init keeps the default of
		// 255. It is not read again while the app's own percent is in force.
		if(isInit && !isLightnessSet) {
			screen_lightness = LightnessControl.GetSysLightness((Activity) mDefaultCtx);
		} 

	}
	
	@Override
	public void Stop()
	{
		super.Stop();
	}
	
	@Override
	public void Restart()
	{
		super.Restart();
	}
	
    @Override
    public void ActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Forwards the result so the share dialog's callbacks can fire. callbackManager is set
    	// only by Init, so Init must come first.
    	callbackManager.onActivityResult(requestCode, resultCode, data);
		Log.v("CalreViaSDK", "Is here :: on activity result");
    }
}
