/*
 * Robolectric tests that drive GameActivity through creation, resume, results and destruction, and
 * check the effects through Android shadows: registered receivers, started services, alert dialogs
 * and tagged log lines. Messages for the game engine are read from the "Unity" log tag as
 * "Object.Method(message)" text, so the expected values are exact strings. KGResult.failNext makes
 * the next SDK result fail, which lets a test reach the error branch of a session start or resume.
 * The helpers launch an activity, initialise the platform with the engine object "Game", and press
 * buttons on the latest dialog.
 */
package com.beltavex.hot1.Kor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;

import com.calrevia.common.Kor.KorSDKImpl;
import com.calrevia.itf.ACommonSDKPlatform;
import com.calrevia.itf.CalreviaInterfaceFactory;
import com.facebook.share.widget.ShareDialog;
import com.kakaogame.KGResult;
import com.zhuguosen.android.iap.XIAPHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/** Jobs 1 to 7: GameActivity as Android starts, resumes and ends it. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private ActivityController<GameActivity> launch() {
		// setup() runs create, start, postCreate, resume and visible, so the receivers, services
		// and SDK starts made in onCreate are all in place when this returns.
		return Robolectric.buildActivity(GameActivity.class).setup();
	}

	private ACommonSDKPlatform platform() {
		ACommonSDKPlatform p = CalreviaInterfaceFactory.getCommonSDKPlatform();
		// The eighth argument, "Game", is the engine object whose name starts every expected
		// message, as in "Game.LogoutCallBack()".
		p.Init(1, "key", false, false, true, 0, "", "Game", false, true, true, false);
		return p;
	}

	private static List<String> logs(String tag) {
		List<String> out = new ArrayList<>();
		// ShadowLog keeps every line written during the test, so counts include earlier launches
		// unless the test resets the log.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			out.add(item.msg);
		}
		return out;
	}

	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling runs whatever the click posted, such as finish or a retried session call, before
		// the test makes its assertions.
		shadowOf(getMainLooper()).idle();
	}

	private static boolean registered(String action) {
		// True while any registered receiver's filter has the action, so after an unregister the
		// same check returns false.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.getIntentFilter().hasAction(action)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void launchCreatesThePlatformRegistersReceiversAndStartsTheSdks() throws Exception {
		Activity a = launch().get();
		// The platform reached through the factory is a KorSDKImpl once onCreate has run.
		assertTrue(CalreviaInterfaceFactory.getCommonSDKPlatform() instanceof KorSDKImpl);
		assertTrue(registered(Intent.ACTION_BATTERY_CHANGED));
		assertTrue(registered(Intent.ACTION_SCREEN_OFF));
		assertTrue(logs("CalreViaSDK").contains("Close Bugly SDK"));
		// With no flag file present no CrashReport line is written, and exactly one GCloudVoice
		// line is written for the launch.
		assertTrue(logs("CrashReport").isEmpty());
		assertEquals(1, logs("GCloudVoice").size());
		// The first queued started service is PushService, so onCreate starts it before any other
		// service.
		assertEquals(PushService.class.getName(), shadowOf(a.getApplication()).getNextStartedService().getComponent().getClassName());
		assertTrue(logs("CalreViaSDK").contains("Kakao SDK inited succeeded"));

		// Any flag other than exactly "1" turns crash reports on; "1" keeps them off.
		File flag = new File(a.getExternalFilesDir(null), "update/closeSDKconfig.cfg");
		// mkdirs creates the update folder, which the external files dir does not hold at first,
		// so that the FileOutputStream can open the flag.
		flag.getParentFile().mkdirs();
		for (String content : new String[] {"0", "1"}) {
			try (FileOutputStream out = new FileOutputStream(flag)) {
				out.write(content.getBytes("UTF-8"));
			}
			// Resetting the log before each relaunch leaves only that launch's CrashReport lines
			// to count.
			ShadowLog.reset();
			launch();
			assertEquals(content.equals("0"), !logs("CrashReport").isEmpty());
		}
	}

	@Test
	public void sessionStartFailureAlertsOkFinishesAndRetryStartsAgain() {
		// Only the next result fails, here the session start made during onCreate, and its message
		// "No network" becomes the alert text.
		KGResult.failNext(1001, "No network");
		GameActivity a = launch().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No network", shadowOf(alert).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		// The positive button (OK) finishes the activity.
		assertTrue(a.isFinishing());

		KGResult.failNext(2001, "Timeout");
		a = launch().get();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		// The negative button retries instead: the activity stays open, and the second start, no
		// longer failing, logs success.
		assertTrue(logs("CalreViaSDK").contains("Kakao SDK inited succeeded"));

		// A cancelled start (9001) and an empty message show no alert.
		ShadowAlertDialog.reset();
		KGResult.failNext(9001, "Cancelled");
		launch();
		KGResult.failNext(500, "");
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void batteryBroadcastSetsThePercentageAndAZeroScaleKeepsIt() {
		launch();
		ACommonSDKPlatform p = platform();
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45);
		// Level 45 on scale 50 gives 45 * 100 / 50 = 90 percent, which GetSDKConfig returns as the
		// string "90".
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(battery).putExtra(BatteryManager.EXTRA_SCALE, 50));
		shadowOf(getMainLooper()).idle();
		assertEquals("90", p.GetSDKConfig("get_battery_level", ""));
		// With scale 0 no new percentage is set, so the earlier 90 stays.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(battery).putExtra(BatteryManager.EXTRA_SCALE, 0));
		shadowOf(getMainLooper()).idle();
		assertEquals("90", p.GetSDKConfig("get_battery_level", ""));
	}

	@Test
	public void resumeFailuresLogOutOrAlert() {
		ActivityController<GameActivity> c = launch();
		platform();
		c.pause();
		// Pause then resume runs a session resume, and a 401 failure makes it send LogoutCallBack
		// to the engine at once.
		KGResult.failNext(401, "Expired");
		c.resume();
		assertEquals(1, logs("Unity").size());
		assertEquals("Game.LogoutCallBack()", logs("Unity").get(0));

		// Another failure alerts: OK logs out, Retry resumes again.
		c.pause();
		KGResult.failNext(500, "Server down");
		c.resume();
		// OK on the alert logs out, which adds a second LogoutCallBack.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, logs("Unity").size());
		c.pause();
		KGResult.failNext(500, "Server down");
		c.resume();
		// Retry sends nothing to the engine, so the count stays 2, and the retried resume, no
		// longer failing, logs success.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, logs("Unity").size());
		assertTrue(logs("CalreViaSDK").contains("KGSession resume succeeded"));
	}

	@Test
	public void activityResultsReachThePlatform() {
		GameActivity a = launch().get();
		platform();
		Intent share = new Intent("share");
		// ShareDialog.REQUEST_CODE routes the result to the share callback; RESULT_CANCELED
		// becomes flag Cancel under apiId 8107.
		a.startActivityForResult(share, ShareDialog.REQUEST_CODE);
		shadowOf(a).receiveResult(share, Activity.RESULT_CANCELED, null);
		assertEquals("Game.UserViewClosedCallBack({\"apiId\":8107,\"data\":{\"flag\":\"Cancel\"}})", logs("Unity").get(0));
	}

	@Test
	public void permissionResultsGoToTheEngine() {
		GameActivity a = launch().get();
		platform();
		// Request code 7 becomes the apiId, and each permission maps to its grant result: 0 is
		// PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
		a.onRequestPermissionsResult(7, new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
				new int[] {0, -1});
		assertEquals("Game.UserViewClosedCallBack({\"apiId\":7,\"android.permission.CAMERA\":0,"
				+ "\"android.permission.RECORD_AUDIO\":-1})", logs("Unity").get(0));
	}

	@Test
	public void destroyUnregistersReceiversAndClosesBilling() {
		ActivityController<GameActivity> c = launch();
		ACommonSDKPlatform p = platform();
		XIAPHelper.resetStore();
		XIAPHelper.addStoreProduct("gem", "$1", 1000000, "USD");
		// XIAP_INIT with a known product in the store opens billing before destruction, so the
		// later purchase shows whether destroy closed it.
		p.SendGameExtData("XIAP_INIT", "gem");
		c.pause().stop().destroy();
		assertFalse(registered(Intent.ACTION_BATTERY_CHANGED));
		assertFalse(registered(Intent.ACTION_SCREEN_OFF));
		XIAPHelper.payNextPurchase();
		p.SendGameExtData("XIAP_BUY", "{\"productId\":\"gem\",\"extData\":\"x\"}");
		List<String> sent = logs("Unity");
		// Even with the purchase paid, the last reply carries apiId 8803, not the 8804 that a paid
		// buy gives while billing is open.
		assertTrue(sent.get(sent.size() - 1).contains("\"apiId\":8803"));
	}
}
