/*
 * Starts up a game activity: it loads and initializes the common SDK platform, registers battery
 * and screen-state receivers, optionally starts crash reporting, and starts the voice, game
 * session and push services. The game session is started in onCreate, then resumed and paused with
 * the activity lifecycle; failures show an ErrorHandler alert whose buttons retry, finish or log
 * out. The battery percentage is written into the shared ACommonSDKPlatform.batteryLevel field.
 * Permission results and session expiry are forwarded to the notification target named by
 * KorSDKImpl. Both receivers registered in onCreate are unregistered in onDestroy.
 */
package com.beltavex.hot1.Kor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;

import com.beltavex.hot1.MainActivity;
import com.igexin.sdk.PushManager;
import com.calrevia.common.Kor.KorSDKImpl;
import com.calrevia.itf.ACommonSDKPlatform;
import com.calrevia.itf.AssistMethod;
import com.calrevia.itf.CalreviaInterfaceFactory;
import com.kakaogame.KGLocalPlayer;
import com.kakaogame.KGResult;
import com.kakaogame.KGResultCallback;
import com.kakaogame.KGSession;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.zhuguosen.android.iap.XIAPHelper;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends MainActivity {

	/**
	 * The battery-change broadcast is sticky, so registering delivers the current level at once
	 * and again on each change.
	 */
	private IntentFilter batteryLevelFilter = new IntentFilter(
			Intent.ACTION_BATTERY_CHANGED);
	private BroadcastReceiver batteryLevelRcvr = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras default to -1, so the guard below skips the update.
			int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,
					-1);
			int batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE,
					-1);

			if (batteryLevel >= 0 && batteryScale > 0) {
				// Integer percentage: a level of 45 and a scale of 50 give 4500 / 50 = 90, stored
				// as "90". Requiring a positive scale also rules out division by zero.
				ACommonSDKPlatform.batteryLevel = String.valueOf(batteryLevel * 100 / batteryScale);
			}

		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		CalreviaInterfaceFactory.loadCfg(GameActivity.this);
		CalreviaInterfaceFactory
				.initInstance4CommonSDKPlatform(GameActivity.this);
		
		Log.v("CalreViaSDK","Is here :: Calling GameActivity onCreate");
		registerReceiver(this.batteryLevelRcvr, this.batteryLevelFilter);
		
        // Kept in a field so onDestroy can unregister this same instance.
        receiver = new LockStateBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(receiver, filter);
        
        // Crash reporting starts only when the config file exists and its content is not exactly
        // "1".
        if (!IsCloseSomeSDK()){
        	CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        }else{
        	Log.v("CalreViaSDK","Close Bugly SDK");
        }
        
        GCloudVoiceEngine.getInstance().init(this.getApplicationContext(), this);
        
        start();
        PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
	}

	/**
	 * On success, reads the player id and access token if the player is logged in. On failure,
	 * logs codes 1001, 2001 and 2004 as network problems and other codes with their message. It
	 * then shows an alert where OK finishes the activity and Retry calls start again. If
	 * ErrorHandler shows no dialog (code 9001 or an empty message), neither happens and the
	 * activity stays open.
	 */
	private void start() {
        KGSession.start(this, new KGResultCallback<Void>() {
            @Override
            public void onResult(KGResult<Void> result) {
            	Log.v("CalreViaSDK", "KGSession.start with result = " + result.toString());
                if (result.isSuccess()) {
                    Log.v("CalreViaSDK", "Kakao SDK inited succeeded");
                    boolean isLogined = KGSession.isLoggedIn();
                    if (isLogined) {
                    	KGLocalPlayer.getCurrentPlayer().getPlayerId();
                    	KGSession.getAccessToken();
                    }
                } else {
                	int resultCode = result.getCode();
                	Log.v("CalreViaSDK", "Kakao SDK inited failed with result code = " + resultCode);
                	if(resultCode == 1001 || resultCode == 2001 || resultCode == 2004) {
                		Log.v("CalreViaSDK", "Kakao SDK初始化失败：网络问题");
                	}
                	else {
                		Log.v("CalreViaSDK", "Kakao SDK初始化失败：其他原因 with desc = " +result.getMessage());
                	}
                	ErrorHandler.showErrorAlert(GameActivity.this, result, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            start();
                        }
                    });
                }
            }
        });
    }
	
	/**
	 * Defaults to true, so a missing file or any read error disables crash reporting. An existing
	 * file is compared whole against "1": "0" returns false, and so does "1" with a trailing
	 * newline.
	 */
	private boolean IsCloseSomeSDK()
	{
		boolean isClose = true;
		try
		{
			String file_path = getApplicationContext().getExternalFilesDir(null)+ "/update/closeSDKconfig.cfg";
			File file = new File(file_path);
			Log.v("CalreViaSDK", "CloseSomeSDK file = " + file_path);
			if ( file.exists() ) 
			{
				FileInputStream inputStream = new FileInputStream(file);
				// available() sizes the buffer and one read fills it. The bytes are decoded with
				// the platform default charset.
				byte[] data = new byte[inputStream.available()];
				inputStream.read(data);
	            inputStream.close();
	            String result = new String(data);
	            Log.v("CalreViaSDK", "CloseSomeSDK result = " +result);	            
	            isClose = result.equals("1");
			}
		}
		catch (Exception ex)
		{
			isClose = true;
		}
	    return isClose;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		XIAPHelper.getInstance().handleActivityResult(requestCode, resultCode, data);
		Log.v("CalreViaSDK","Is here :: on activity result");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Success only logs. Codes 401 and 4010 send LogoutCallBack at once with no dialog. Any
		// other failure shows an alert where OK sends LogoutCallBack and Retry calls onResume
		// again, repeating super.onResume and this resume call.
		KGSession.resume(this, new KGResultCallback<Void>() {
            @Override
            public void onResult(KGResult<Void> result) {
            	Log.v("CalreViaSDK", "KGSession.resume with result = " + result.toString());
                if (result.isSuccess()) {
                	Log.v("CalreViaSDK", "KGSession resume succeeded");
                } 
                else if (result.getCode() == 401 || result.getCode() == 4010 ) {
                	Log.v("CalreViaSDK", "KGSession resume失败：身份失效");
                	AssistMethod.triggerNotification(KorSDKImpl.staticNotificationObjectName,
    						"LogoutCallBack", "");
                }
                else {
                	Log.v("CalreViaSDK", "KGSession resume失败：其他原因 with desc = " + result.getMessage());

                	ErrorHandler.showErrorAlert(GameActivity.this, result, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	AssistMethod.triggerNotification(KorSDKImpl.staticNotificationObjectName,
            						"LogoutCallBack", "");
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	onResume();
                        }
                    });
                }
            }
        });
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		KGSession.pause(this, new KGResultCallback<Void>() {
            @Override
            public void onResult(KGResult<Void> result) {
            	Log.v("CalreViaSDK", "KGSession.pause with result = " + result.toString());
            }
        });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		XIAPHelper.getInstance().onDestroy();
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// these two calls must match the registrations in onCreate.
		unregisterReceiver(batteryLevelRcvr);
		unregisterReceiver(receiver);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Example: requestCode 3 with android.permission.CAMERA granted (0) gives
		// {"apiId":3,"android.permission.CAMERA":0}. A repeated permission name overwrites its
		// earlier entry.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("apiId", requestCode);
			for(int i = 0; i< permissions.length;i++) {
				Log.v("CalreViaSDK", "RequestPermission Code "+ requestCode +" request permission " + permissions[i] +" " + grantResults[i]);
				jsonObject.put(permissions[i], grantResults[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// Sent only once KorSDKImpl has a notification target name; otherwise the result is
			// dropped.
			if (KorSDKImpl.staticNotificationObjectName != null) {
				Log.v("CalreViaSDK", "RequestPermission "+jsonObject.toString());
				AssistMethod.triggerNotification(KorSDKImpl.staticNotificationObjectName,
						"UserViewClosedCallBack", jsonObject.toString());
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}


	}

	/**
	 * Null until onCreate assigns it.
	 */
	LockStateBroadcastReceiver receiver;
}
