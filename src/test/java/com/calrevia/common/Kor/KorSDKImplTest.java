/*
 * Robolectric tests for the platform object that GameActivity creates. They call it the way the
 * game engine does: Init, Login, Logout, CheckStatus, GetSDKConfig, and SendGameExtData with a
 * type string and a data string. Each test starts from a freshly set-up activity and an Init that
 * names the engine object "Game", with both sessions logged out and the friend lists and store
 * empty. Replies are read from the "Unity" log; sent() returns only the lines written since its
 * previous call, so each assertion sees only the replies of the calls just made. KGResult.failNext
 * and XIAPHelper.payNextPurchase decide the outcome of the next SDK or store call.
 */
package com.calrevia.common.Kor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.Formatter;

import com.beltavex.hot1.Kor.GameActivity;
import com.calrevia.itf.ACommonSDKPlatform;
import com.calrevia.itf.CalreviaInterfaceFactory;
import com.kakaogame.*;
import com.zhuguosen.android.iap.XIAPHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/** Jobs 8 to 25: the engine's calls on the platform instance that GameActivity creates. */
@RunWith(RobolectricTestRunner.class)
public class KorSDKImplTest {
	private ActivityController<GameActivity> c;
	private Activity a;
	private ACommonSDKPlatform p;
	/**
	 * Number of "Unity" lines that sent() has already returned; JUnit makes a new instance for
	 * each test, so it starts at 0.
	 */
	private int seen;

	@Before
	public void setUp() {
		c = Robolectric.buildActivity(GameActivity.class).setup();
		a = c.get();
		p = CalreviaInterfaceFactory.getCommonSDKPlatform();
		p.Init(1, "key", false, false, true, 0, "", "Game", false, true, true, false);
		// These sessions, lists and the store are reached statically, so they are cleared here to
		// stop one test's login or friends from reaching the next.
		KGSession.logout(a, r -> { });
		KGGoogleGames.logout(r -> { });
		KGPlayer.FRIENDS.clear();
		KGKakaoProfile.INVITABLE_FRIENDS.clear();
		XIAPHelper.resetStore();
	}

	/** The engine's messages since the last call, as "Object.Method(message)". */
	private List<String> sent() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem i : logs.subList(seen, logs.size())) {
			out.add(i.msg);
		}
		seen = logs.size();
		return out;
	}

	/** One UserViewClosedCallBack message, its JSON written with ' for ". */
	private static List<String> ui(String... json) {
		List<String> out = new ArrayList<>();
		for (String j : json) {
			// Expected text has '/' written as "\/" to match the slashes escaped in the engine
			// messages. ui() with no arguments gives an empty list, meaning no reply.
			out.add("Game.UserViewClosedCallBack(" + j.replace('\'', '"').replace("/", "\\/") + ")");
		}
		return out;
	}

	private static String info(String showId, String openId, String nick, String pic) {
		// showId comes first only when one is given; Facebook and friend entries pass null and
		// leave it out. All three picture sizes use the same URL.
		return "{" + (showId == null ? "" : "'showId':'" + showId + "',") + "'openId':'" + openId + "','nickName':'" + nick
				+ "','pictureLarge':'" + pic + "','pictureMiddle':'" + pic + "','pictureSmall':'" + pic + "'}";
	}

	private static String friend(int i) {
		// friend(2) gives openId u2, nickName F2 and pictures t2, matching the fake profiles that
		// the tests add.
		return info(null, "u" + i, "F" + i, "t" + i);
	}

	private void ext(String type, String data) {
		p.SendGameExtData(type, data);
	}

	private void login(int type) {
		((KorSDKImpl) p).Login(type);
		// Draining the login reply leaves later sent() calls with only the replies of the test's
		// own calls.
		sent();
	}

	private int setting(String name) {
		// -1 marks a setting that was never written.
		return Settings.System.getInt(a.getContentResolver(), name, -1);
	}

	private void share(String path, int resultCode) {
		ext("Kakao_fb_img_share", "{\"filePath\":\"" + path + "\"}");
		ShadowActivity.IntentForResult shown = shadowOf(a).getNextStartedActivityForResult();
		// Only a share that started an activity gets a result; otherwise the reply, if any, comes
		// from the share call itself.
		if (shown != null) {
			shadowOf(a).receiveResult(shown.intent, resultCode, null);
		}
	}

	private String png() throws Exception {
		File f = new File(a.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// A real 4 by 4 PNG, so decoding succeeds when strict bitmap decoding is on.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f.getPath();
	}

	@Test
	public void initSetsUpFacebookOnceAndRenamesTheEngineObject() throws Exception {
		p.Init(1, "key", false, false, true, 0, "", "Other", false, true, true, false);
		// A second Init writes no second FacebookSdk line, and later replies use the new engine
		// object name, Other.
		assertEquals(1, ShadowLog.getLogsForTag("FacebookSdk").size());
		share(png(), Activity.RESULT_OK);
		assertEquals(Arrays.asList("Other.UserViewClosedCallBack({\"apiId\":8107,\"data\":{\"flag\":\"Success\"}})"), sent());
	}

	@Test
	public void loginAnswersPlayerAndTokenAtOnceWhenLoggedInAndEmptyOnFailure() {
		KorSDKImpl k = (KorSDKImpl) p;
		k.Login(10);
		List<String> first = sent();
		// A successful login replies with digits, the separator __RXSN__, and then a 36-character
		// token of hex digits and dashes.
		assertTrue(first.get(0).matches("Game\\.LoginCallBack\\(\\d+__RXSN__[-0-9a-f]{36}\\)"));
		// Type 10 logs in as Guest; type 0, below, logs in as Kakao.
		assertEquals(KGIdpProfile.KGIdpCode.Guest, KGLocalPlayer.getCurrentPlayer().getIdpProfile().getIdpCode());
		k.Login(0);
		// While a session is active, Login repeats the earlier reply at once.
		assertEquals(first, sent());
		p.Logout();
		k.Login(0);
		assertEquals(KGIdpProfile.KGIdpCode.Kakao, KGLocalPlayer.getCurrentPlayer().getIdpProfile().getIdpCode());
		p.Logout();
		sent();
		KGResult.failNext(2001, "Network error");
		k.Login(0);
		// A failed login still answers the engine, with an empty LoginCallBack.
		assertEquals(Arrays.asList("Game.LoginCallBack()"), sent());
	}

	@Test
	public void logoutAnswersOnlyOnSuccess() {
		login(0);
		KGResult.failNext(500, "Server error");
		p.Logout();
		// A failing logout sends no reply and leaves the session logged in; only the second,
		// successful call sends LogoutCallBack.
		assertEquals(ui(), sent());
		assertTrue(KGSession.isLoggedIn());
		p.Logout();
		assertEquals(Arrays.asList("Game.LogoutCallBack()"), sent());
		assertFalse(KGSession.isLoggedIn());
	}

	@Test
	public void brightnessScalesTheBaselineReadAtStartAndResetsIt() {
		ContentResolver r = a.getContentResolver();
		Settings.System.putInt(r, Settings.System.SCREEN_BRIGHTNESS, 200);
		Settings.System.putInt(r, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		// The restart and resume read brightness 200 in automatic mode as the baseline.
		c.pause().stop().restart().resume();
		ext("set_screen_lightness", "{\"percent\":40}");
		// 40 percent of the baseline 200 is 80, and the mode switches to manual so that the value
		// holds.
		assertEquals(80, setting(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
		ext("set_screen_lightness", "{\"percent\":101}");
		// 101 is rejected and 80 stays.
		assertEquals(80, setting(Settings.System.SCREEN_BRIGHTNESS));
		c.pause().stop().restart().resume();
		ext("set_screen_lightness", "{\"percent\":50}");
		// After another restart, 50 percent gives 100, which is half of 200, so the baseline was
		// not replaced by the 80 written earlier.
		assertEquals(100, setting(Settings.System.SCREEN_BRIGHTNESS));
		ext("reset_screen_lightness", "");
		// Reset writes the baseline 200 back.
		assertEquals(200, setting(Settings.System.SCREEN_BRIGHTNESS));
	}

	@Test
	public void forceLogoutEndsTheSessionWithoutTellingTheEngine() {
		login(0);
		ext("Kakao.Force.Logout.For.Unregister", "");
		assertFalse(KGSession.isLoggedIn());
		// The session ends, but the engine receives no LogoutCallBack.
		assertEquals(ui(), sent());
	}

	@Test
	public void purchasesInitBuyAndConsume() {
		ext("XIAP_INIT", "gem_10");
		// With no products in the fake store, init answers 8801 with err_code 3.
		assertEquals(ui("{'apiId':8801,'err_code':3,'err_msg':'Billing service unavailable'}"), sent());
		XIAPHelper.addStoreProduct("gem_10", "US$0.99", 990000, "USD");
		XIAPHelper.addStoreProduct("gem_50", "US$4.99", 4990000, "USD");
		ext("XIAP_INIT", "gem_10,gem_50,gem_x");
		// The unknown gem_x is left out, so the price map holds only products that the store
		// knows.
		assertEquals(ui("{'apiId':8802,'price_map':{'gem_10':'US$0.99','gem_50':'US$4.99'}}"), sent());
		String buy = "{\"productId\":\"gem_10\",\"extData\":\"order-1\"}";
		ext("XIAP_BUY", buy);
		// Without payNextPurchase the buy fails with err_code 6.
		assertEquals(ui("{'apiId':8803,'err_code':6,'err_msg':'Not paid'}"), sent());
		XIAPHelper.payNextPurchase();
		ext("XIAP_BUY", buy);
		List<String> paid = sent();
		assertTrue(paid.get(0).matches(".*\"apiId\":8804,\"token\":.*\"payload\":\"order-1\".*\"productId\":\"gem_10\".*"));
		// A paid buy sends two replies: 8804 with the purchase data, then 1001 with the price
		// 990000 micros / 1,000,000 = 0.99 and the currency.
		assertEquals(ui("{'apiId':1001,'price':'0.99','price_currency_code':'USD'}").get(0), paid.get(1));
		XIAPHelper.payNextPurchase();
		ext("XIAP_BUY", buy);
		// The unconsumed gem_10 blocks a second buy with err_code 7.
		assertEquals(ui("{'apiId':8803,'err_code':7,'err_msg':'Item already owned: gem_10'}"), sent());
		ext("XIAP_Consume", "gem_10");
		XIAPHelper.payNextPurchase();
		ext("XIAP_BUY", buy);
		// Consuming sends no reply, and after it a paid buy again gives the two replies.
		assertEquals(2, sent().size());
	}

	@Test
	public void copyPutsTheTextOnTheClipboard() {
		ext("set_string_copy", "uid-42");
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("uid-42", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void achievementsUnlockAndShow() {
		ext("Kakao_google_achievement_complete", "first_win");
		ext("Kakao_google_achievement_complete", "level_10");
		ext("Kakao_google_show_achievement", "");
		Intent shown = shadowOf(a).getNextStartedActivity();
		// The achievement screen's intent lists every id unlocked so far, in the order they were
		// unlocked.
		assertEquals(Arrays.asList("first_win", "level_10"), shown.getStringArrayListExtra("unlocked"));
	}

	@Test
	public void bindConnectsAGuestOnceAndNeedsALogin() {
		login(10);
		ext("Kakao_bind_user", "");
		ext("Kakao_bind_user", "");
		KGSession.logout(a, r -> { });
		ext("Kakao_bind_user", "");
		// A guest binds once with 200; a second bind gets 406, and a bind with no session gets
		// 3002.
		assertEquals(ui("{'apiId':8101,'data':{'flag':'Success','errorCode':200}}", "{'apiId':8101,'data':{'flag':'Failure','errorCode':406}}",
				"{'apiId':8101,'data':{'flag':'Failure','errorCode':3002}}"), sent());
	}

	@Test
	public void googlePlayLoginAndLogout() {
		ext("Kakao_google_play_login", "");
		ext("Kakao_google_play_logout", "");
		KGResult.failNext(9001, "Cancelled");
		ext("Kakao_google_play_login", "");
		// Login and logout each answer with their own apiId, and the queued failure 9001 comes
		// back as the errorCode.
		assertEquals(ui("{'apiId':8102,'data':{'flag':'Success','errorCode':200}}", "{'apiId':8103,'data':{'flag':'Success','errorCode':200}}",
				"{'apiId':8102,'data':{'flag':'Failure','errorCode':9001}}"), sent());
	}

	@Test
	public void userInfoGivesTheKakaoOrFacebookProfile() {
		ext("Kakao_get_user_info", "");
		// With no session, user info sends no reply at all.
		assertEquals(ui(), sent());
		login(0);
		KGKakaoProfile k = (KGKakaoProfile) KGLocalPlayer.getCurrentPlayer().getIdpProfile();
		ext("Kakao_get_user_info", "");
		// For a Kakao profile, showId is the player id, openId the UUID, and the thumbnail fills
		// every picture size.
		assertEquals(ui("{'apiId':8104,'data':" + info(k.getPlayerId(), k.getUUID(), k.getNickname(), k.getThumbnailImageUrl()) + "}"), sent());
		KGSessionForCustomUI.login(a, KGIdpProfile.KGIdpCode.Facebook, r -> { });
		KGFacebookProfile f = (KGFacebookProfile) KGLocalPlayer.getCurrentPlayer().getIdpProfile();
		ext("Kakao_get_user_info", "");
		// For a Facebook profile, showId is absent, openId is the player id, and the name and
		// profile image fill the other fields.
		assertEquals(ui("{'apiId':8104,'data':" + info(null, f.getPlayerId(), f.getName(), f.getProfileImageUrl()) + "}"), sent());
	}

	@Test
	public void friendInfoListsKakaoAndFacebookFriends() {
		KGPlayer.FRIENDS.add(new KGPlayer(new KGKakaoProfile("11", "u1", "F1", "t1")));
		KGPlayer.FRIENDS.add(new KGPlayer(new KGFacebookProfile("12", "F2", "t2")));
		KGPlayer.FRIENDS.add(new KGPlayer(new KGIdpProfile(KGIdpProfile.KGIdpCode.Guest, "13")));
		login(0);
		ext("Kakao_get_friend_info", "");
		// The Guest friend is left out; the Kakao and Facebook friends are listed in the order
		// they were added.
		assertEquals(ui("{'apiId':8100,'data':[" + friend(1) + "," + info(null, "12", "F2", "t2") + "]}"), sent());
	}

	@Test
	public void unplayedFriendsArePagedByOffsetAndLimit() {
		for (int i = 1; i <= 5; i++) {
			KGKakaoProfile.INVITABLE_FRIENDS.add(new KGKakaoProfile(null, "u" + i, "F" + i, "t" + i));
		}
		login(0);
		ext("Kakao_get_unplayed_friend_info", "{\"offset\":1,\"limit\":2}");
		ext("Kakao_get_unplayed_friend_info", "{\"offset\":4,\"limit\":2}");
		// Offset 1, limit 2 gives friends 2 and 3; offset 4, limit 2 gives only friend 5, since
		// just five exist.
		assertEquals(ui("{'apiId':8105,'data':[" + friend(2) + "," + friend(3) + "]}", "{'apiId':8105,'data':[" + friend(5) + "]}"), sent());
	}

	@Test
	public void inviteReachesOnlyFriendsOfTheLastPage() {
		for (int i = 1; i <= 3; i++) {
			KGKakaoProfile.INVITABLE_FRIENDS.add(new KGKakaoProfile(null, "u" + i, "F" + i, "t" + i));
		}
		login(0);
		// This page holds only u1 and u2, and invites are checked against it.
		ext("Kakao_get_unplayed_friend_info", "{\"offset\":0,\"limit\":2}");
		sent();
		for (String uid : new String[] {"u2", "u1", "u3"}) {
			if (uid.equals("u1")) {
				KGResult.failNext(400, "Bad template");
			}
			ext("Kakao_send_invite_msg", "{\"user_id\":\"" + uid + "\",\"sender_name\":\"Mina\",\"template_id\":\"77\"}");
		}
		// Idling runs the replies posted to the main thread.
		shadowOf(getMainLooper()).idle();
		// u2 succeeds, u1 fails with the queued 400, and u3, which is off the page, gets no reply.
		assertEquals(ui("{'apiId':8106,'data':{'flag':'Success','errorCode':200,'uid':'u2'}}", "{'apiId':8106,'data':{'flag':'Failure','errorCode':400}}"), sent());
	}

	@Test
	public void facebookShareReportsSuccessCancelAndUnreadableFile() throws Exception {
		// With invalid data refused, the missing file fails to decode, and its share answers
		// Failure.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		share(png(), Activity.RESULT_OK);
		share(png(), Activity.RESULT_CANCELED);
		share("/no/such/file.png", Activity.RESULT_OK);
		assertEquals(ui("{'apiId':8107,'data':{'flag':'Success'}}", "{'apiId':8107,'data':{'flag':'Cancel'}}", "{'apiId':8107,'data':{'flag':'Failure'}}"), sent());
	}

	@Test
	public void checkStatusAnswersSessionBindingGooglePlayAndFacebookApp() {
		assertFalse(p.CheckStatus("Kakao_is_logined", "true"));
		// Before login both checks are false even when the second argument is "true".
		assertFalse(p.CheckStatus("Kakao_is_binded", "true"));
		login(10);
		// A logged-in session gives true even when the second argument is "false", so these keys
		// ignore it.
		assertTrue(p.CheckStatus("Kakao_is_logined", "false"));
		assertFalse(p.CheckStatus("Kakao_is_binded", "true"));
		ext("Kakao_bind_user", "");
		assertTrue(p.CheckStatus("Kakao_is_binded", "false"));
		assertFalse(p.CheckStatus("Kakao_is_google_play_login", "true"));
		ext("Kakao_google_play_login", "");
		assertTrue(p.CheckStatus("Kakao_is_google_play_login", "false"));
		assertFalse(p.CheckStatus("Kakao_ck_fb_installed", "true"));
		PackageInfo fb = new PackageInfo();
		fb.packageName = "com.facebook.katana";
		shadowOf(a.getPackageManager()).installPackage(fb);
		assertTrue(p.CheckStatus("Kakao_ck_fb_installed", "false"));
		assertTrue(p.CheckStatus("other", "true"));
		// An unknown key gives true only when the second argument is exactly "true".
		assertFalse(p.CheckStatus("other", "yes"));
	}

	@Test
	public void sdkConfigAnswersPlayerNicknameCountryBatteryAndStorage() {
		// With no session the player id is an empty string.
		assertEquals("", p.GetSDKConfig("Kakao.getPlayerId", ""));
		login(0);
		KGKakaoProfile k = (KGKakaoProfile) KGLocalPlayer.getCurrentPlayer().getIdpProfile();
		assertEquals(k.getPlayerId(), p.GetSDKConfig("Kakao.getPlayerId", ""));
		assertEquals(k.getNickname(), p.GetSDKConfig("sync_get_nickname", ""));
		Locale.setDefault(Locale.KOREA);
		// The country comes from the default locale, KOREA here, which gives "KR".
		assertEquals("KR", p.GetSDKConfig("DEVICE_GET_COUNTRY", ""));
		a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
		shadowOf(getMainLooper()).idle();
		assertEquals("90", p.GetSDKConfig("get_battery_level", ""));
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 600, 250);
		// 250 available and 1000 total blocks are each multiplied by the block size, then
		// formatted the way Formatter shows file sizes.
		assertEquals(Formatter.formatFileSize(a, 250L * ShadowStatFs.BLOCK_SIZE), p.GetSDKConfig("get_sd_available_size", ""));
		assertEquals(Formatter.formatFileSize(a, 1000L * ShadowStatFs.BLOCK_SIZE), p.GetSDKConfig("get_sd_total_size", ""));
	}

	@Test
	public void permissionsAnswerGrantedOrAskThroughTheDialog() {
		String cam = Manifest.permission.CAMERA;
		String mic = Manifest.permission.RECORD_AUDIO;
		shadowOf(a).grantPermissions(mic);
		assertEquals("true", p.GetSDKConfig("is_has_some_permission", mic));
		assertEquals("false", p.GetSDKConfig("is_has_some_permission", cam));
		// A granted permission answers PERMISSION_GRANTED at once; the data is pipe-separated with
		// the request code first.
		assertEquals("PERMISSION_GRANTED", p.GetSDKConfig("send_request_permission", "5|" + mic));
		for (int code = 7; code <= 10; code++) {
			shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(cam, code == 10);
			// A denied permission answers PERMISSION_SETTINGS and shows a dialog built from the
			// extra texts; code 10 also has the rationale flag on.
			assertEquals("PERMISSION_SETTINGS", p.GetSDKConfig("send_request_permission", code + "|" + cam + "|Camera|For photos|Allow|Deny"));
			shadowOf(getMainLooper()).idle();
			ShadowAlertDialog.getLatestAlertDialog().getButton(code == 7 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(getMainLooper()).idle();
		}
		// Replies come for 7 (negative), 8 and 10, but not for 9, and each reports CAMERA as -1.
		assertEquals(ui("{'apiId':7,'android.permission.CAMERA':-1}", "{'apiId':8,'android.permission.CAMERA':-1}", "{'apiId':10,'android.permission.CAMERA':-1}"), sent());
		// A positive press opened the app's details screen in Settings.
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
	}
}
