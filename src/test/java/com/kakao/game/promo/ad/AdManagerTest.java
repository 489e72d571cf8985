/*
 * Robolectric tests for AdManager against a local PromotionServer whose base URL is passed in the
 * promo.baseUrl system property. Promo.init registers a listener that turns every callback into a
 * text event, prefixed "off main: " when it arrives off the main thread, so each expected event
 * also checks the thread. Results can arrive later from other threads, so await idles the main
 * looper and sleeps in turns until the event shows up. Helpers build promotion-list JSON for
 * PromotionList.parse and report which exception filtering throws.
 */
package com.kakao.game.promo.ad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.kakao.game.promo.Promo;
import com.kakao.game.promo.PromoListener;
import com.kakao.game.promo.PromoPurchase;
import com.kakao.game.promo.exception.*;
import com.kakao.game.promo.server.PromotionServer;
import com.kakao.game.promo.util.DateUtil;
import com.kakao.game.promo.util.PrefsUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * One group holding p1, made for every orientation, with assets and no content path.
     */
    private static final String P1 = list(promo("p1", "ALL", true, null));
    /**
     * No groups at all, which the manager reports as empty content.
     */
    private static final String EMPTY = "{\"groups\":[]}";
    private final AdManager ads = AdManager.getInstance();
    private final List<String> events = new ArrayList<>();
    private final List<PromotionServer> servers = new ArrayList<>();

    private static String promo(String id, String orientation, boolean assets, String path) {
        // A null id becomes JSON null rather than a quoted string; content_path is written only
        // when a path is given.
        return "{\"id\":" + (id == null ? null : "\"" + id + "\"") + ",\"orientation\":\"" + orientation
                + "\",\"has_assets\":" + assets + (path == null ? "" : ",\"content_path\":\"" + path + "\"") + "}";
    }

    private static String list(String... promotions) {
        // groups is a list of lists, and every promotion here goes into a single group.
        return "{\"groups\":[[" + String.join(",", promotions) + "]]}";
    }

    private void event(String text) {
        // An event expected without the prefix never matches a callback made off the main thread.
        events.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "off main: ") + text);
    }

    @Before
    public void setUp() {
        Promo.init(RuntimeEnvironment.getApplication(), "app-key", new PromoListener() {
            public void onCacheInterstitialAd(String p) { event("cached " + p); }
            public void onFailToCacheInterstitialAd(String p, KgpException e) { event("cache failed " + p + " " + e.getClass().getSimpleName()); }
            public void onOpenInterstitialAd(String p) { event("opened " + p); }
            public void onFailToOpenInterstitialAd(String p, KgpException e) { event("open failed " + p + " " + e.getClass().getSimpleName()); }
            public void onCloseInterstitialAd(String p) { event("closed " + p); }
            public void onRequestRewards(String p, List rewards) { event("rewards " + p + " " + rewards); }
            public void onReceiveBannerAd(String p) { event("banner " + p); }
            public void onFailToReceiveBannerAd(String p, KgpException e) { event("banner failed " + p + " " + e.getClass().getSimpleName()); }
            public void onRequestPurchase(String p, PromoPurchase purchase) { event("purchase " + p + " " + purchase.productId); }
        });
    }

    @After
    public void tearDown() {
        for (PromotionServer server : servers) {
            server.stop();
        }
        // Stopping every server and clearing the property keeps one test's server from answering
        // the next test.
        System.clearProperty("promo.baseUrl");
    }

    private PromotionServer serve(String promotions) throws Exception {
        PromotionServer server = new PromotionServer(promotions);
        servers.add(server);
        // The newest server wins because the property is overwritten, while older servers keep
        // running until tearDown.
        System.setProperty("promo.baseUrl", server.getBaseUrl());
        return server;
    }

    /** Runs the main thread's posts until the event arrives, for at most 10 s. */
    private void await(String event) throws InterruptedException {
        // 1000 rounds of 10 ms give the 10 s limit, and each round runs the callbacks posted back
        // to the main thread.
        for (int i = 0; i < 1000 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    private Class<?> filterFailure(String promotions) throws Exception {
        try {
            // Returns null when filtering succeeds, or else the exact class of the exception that
            // rejected the list.
            ads.filterValidPromotions(PromotionList.parse(promotions));
            return null;
        } catch (KgpException e) {
            return e.getClass();
        }
    }

    @Test
    public void preloadCachesUnderAnyCaseOrReportsFailure() throws Exception {
        serve(P1);
        ads.loadPlacements("Lobby");
        await("cached lobby");
        // Placement names ignore case: "Lobby" is reported as "lobby" and found as "LOBBY".
        assertTrue(ads.isAdCached("LOBBY"));
        serve(EMPTY);
        ads.preloadAd("Shop");
        await("cache failed shop KgpEmptyContentException");
        // An empty list fails to cache with KgpEmptyContentException and leaves nothing cached.
        assertFalse(ads.isAdCached("shop"));
    }

    @Test
    public void fetchAcceptsOnlyAnEchoedStampAndAValidList() throws Exception {
        PromotionServer server = serve(P1);
        assertEquals("p1", ads.fetchPromotions("main").get(0).get(0).promotionId);
        // The request body carries the placement as given and the app key from Promo.init.
        assertEquals("main", server.lastRequest.getString("app.placement"));
        assertEquals("app-key", server.lastRequest.getString("app.key"));
        server.echoStamp = false;
        // When the server does not echo the stamp, the fetch is refused as forbidden.
        assertThrows(KgpForbiddenException.class, () -> ads.fetchPromotions("main"));
        serve(EMPTY);
        assertThrows(KgpEmptyContentException.class, () -> ads.fetchPromotions("main"));
        serve(list(promo(null, "ALL", true, null)));
        // A promotion with a null id fails as plain KgpException; comparing getClass rules out
        // every subclass.
        assertEquals(KgpException.class, assertThrows(KgpException.class, () -> ads.fetchPromotions("main")).getClass());
        servers.get(0).stop();
        System.setProperty("promo.baseUrl", servers.get(0).getBaseUrl());
        // A stopped server makes the connection fail, which also surfaces as a KgpException or a
        // subclass of it.
        assertThrows(KgpException.class, () -> ads.fetchPromotions("main"));
    }

    @Test
    public void filterDropsEachFailingPromotion() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        new File(dir, "empty.html").createNewFile();
        try (FileWriter writer = new FileWriter(new File(dir, "full.html"))) {
            writer.write("<p>sale</p>");
        }
        // Portrait is the default, so a (landscape) is dropped, b has no assets, c's file is
        // missing, d's file is empty, and only e, a portrait promotion with non-empty content, is
        // kept.
        PromotionList kept = ads.filterValidPromotions(PromotionList.parse(list(promo("a", "LANDSCAPE", true, null),
                promo("b", "ALL", false, null), promo("c", "ALL", true, "none.html"), promo("d", "ALL", true, "empty.html"),
                promo("e", "PORTRAIT", true, "full.html"))));
        assertEquals(1, kept.get(0).size());
        assertEquals("e", kept.get(0).get(0).promotionId);
        // When every promotion in the list fails, the failing promotion's own exception is thrown,
        // and an empty list gives KgpEmptyContentException.
        assertEquals(KgpInvalidOrientationException.class, filterFailure(list(promo("a", "LANDSCAPE", true, null))));
        assertEquals(KgpMissingAssetsException.class, filterFailure(list(promo("b", "ALL", false, null))));
        assertEquals(KgpEmptyContentException.class, filterFailure(list(promo("c", "ALL", true, "none.html"))));
        assertEquals(KgpEmptyContentException.class, filterFailure(EMPTY));
        RuntimeEnvironment.setQualifiers("+land");
        // In landscape, f fails on orientation even though it has no assets, so orientation is
        // checked before assets.
        assertEquals(KgpInvalidOrientationException.class, filterFailure(list(promo("f", "PORTRAIT", false, null))));
        // a passes with no content_path, so a promotion without a path needs no file.
        assertNull(filterFailure(list(promo("a", "LANDSCAPE", true, null))));
    }

    @Test
    public void filterBlocksUntilTheStoredDate() throws Exception {
        PrefsUtil.putString("blockedPromotions.p1", DateUtil.format(new Date(System.currentTimeMillis() + 60000)));
        // A block date in the future rejects the promotion.
        assertEquals(KgpBlockedPromotionException.class, filterFailure(P1));
        PrefsUtil.putString("blockedPromotions.p1", DateUtil.format(new Date(System.currentTimeMillis() - 60000)));
        assertNull(filterFailure(P1));
        // A past date lets it through and removes the stale entry.
        assertNull(PrefsUtil.getString("blockedPromotions.p1"));
    }

    /** Opens the interstitial, then presses the button and runs what it posts. */
    private void openAndPress(Activity activity, int button) throws Exception {
        // Clearing the events makes await wait for this open, not an earlier one.
        events.clear();
        ads.loadInterstitialAd("Main", activity);
        await("opened main");
        assertTrue(ads.isInterstitialShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ads.isInterstitialShowing());
    }

    @Test
    public void interstitialShowsAndClosesOrBlocksUntilTomorrow() throws Exception {
        serve(P1);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        openAndPress(activity, DialogInterface.BUTTON_POSITIVE);
        // The positive button closes the ad without blocking it.
        await("closed main");
        ads.preloadAd("main"); // runs only once the closed task has woken
        await("cached main");
        openAndPress(activity, DialogInterface.BUTTON_NEGATIVE);
        await("closed main");
        Date until = DateUtil.parse(PrefsUtil.getString("blockedPromotions.p1"));
        // The negative button stores a block date within the next 86,400,000 ms, which is 24
        // hours.
        assertTrue(until.after(new Date()) && until.getTime() <= System.currentTimeMillis() + 86400000L);
        ads.loadInterstitialAd("main", activity);
        await("open failed main KgpBlockedPromotionException");
        // Reopening fails with the block and leaves nothing cached for the placement.
        assertFalse(ads.isAdCached("main"));
    }

    @Test
    public void bannerHandsPromotionsToItsListenerOrReportsFailure() throws Exception {
        serve(P1);
        List<PromotionList> loaded = new ArrayList<>();
        ads.loadBannerAd("Top", loaded::add);
        await("banner Top");
        // The banner passes the parsed list to its own listener, and its event keeps the name
        // "Top" as given.
        assertEquals("p1", loaded.get(0).get(0).get(0).promotionId);
        serve(EMPTY);
        ads.loadBannerAd("Top", loaded::add);
        await("banner failed Top KgpEmptyContentException");
        // On failure the banner listener is not called, so only the first list was added.
        assertEquals(1, loaded.size());
    }

    @Test
    public void rewardsAndPurchaseRequestsReachTheListener() throws Exception {
        ads.notifyRewardsReceived("main", Arrays.asList("gem"));
        ads.notifyPurchaseRequested("main", new PromoPurchase("gem.pack"));
        await("rewards main [gem]");
        // Both notifications reach the listener on the main thread, since the expected events have
        // no prefix.
        await("purchase main gem.pack");
    }
}
