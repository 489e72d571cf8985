/*
 * Runs promotional ads from one shared instance. It requests promotion lists over HTTP with an
 * encrypted body describing the device and user. It filters them by orientation, assets, block
 * dates and content, then reports outcomes to the registered Promo listener. Preload and
 * interstitial loads are queued on a private single-thread executor, while banner loads fetch on
 * the calling thread. Each notify method logs and then posts a task through ThreadUtil only when
 * Promo has a listener. Closing an interstitial wakes the thread waiting on the lock monitor and
 * clears interstitialShowing.
 */
package com.kakao.game.promo.ad;

import android.app.Activity;
import android.util.Log;

import com.kakao.game.promo.Promo;
import com.kakao.game.promo.PromoPurchase;
import com.kakao.game.promo.exception.KgpBlockedPromotionException;
import com.kakao.game.promo.exception.KgpEmptyContentException;
import com.kakao.game.promo.exception.KgpException;
import com.kakao.game.promo.exception.KgpForbiddenException;
import com.kakao.game.promo.exception.KgpInvalidOrientationException;
import com.kakao.game.promo.exception.KgpMissingAssetsException;
import com.kakao.game.promo.user.UserInfo;
import com.kakao.game.promo.util.ContentUtil;
import com.kakao.game.promo.util.Crypto;
import com.kakao.game.promo.util.DateUtil;
import com.kakao.game.promo.util.DeviceIds;
import com.kakao.game.promo.util.DeviceInfo;
import com.kakao.game.promo.util.DeviceOrientation;
import com.kakao.game.promo.util.HttpRequest;
import com.kakao.game.promo.util.JsonUtil;
import com.kakao.game.promo.util.Logger;
import com.kakao.game.promo.util.OrientationUtil;
import com.kakao.game.promo.util.PrefsUtil;
import com.kakao.game.promo.util.PromotionOrientation;
import com.kakao.game.promo.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AdManager {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static AdManager instance;

    private static final String TAG = "AdManager";

    private static String promotionPath = "/promotion";
    /**
     * Default base; the promo.baseUrl system property overrides it in fetchPromotions.
     */
    private static String baseUrl = "https://gmp-ad.kakao.com";
    /**
     * With a single worker thread, PreloadTask and InterstitialLoadTask jobs run in submission
     * order and never overlap.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * The wait/notify monitor for awaitSignal and notifySignal.
     */
    final Object lock = new Object();
    /**
     * Cleared in notifyInterstitialClosed and read by isInterstitialShowing.
     */
    boolean interstitialShowing = false;

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two racing threads from each creating an instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Puts user, device, app, SDK and session data into one JSON object under dotted key names
     * such as device.locale, then encrypts its string form. The validate stamp is included so
     * fetchPromotions can check that the server echoes it back.
     */
    private String buildRequestBody(String placement, String validateStamp) {
        JSONObject requestData = JsonUtil.create();
        JsonUtil.put(requestData, "user_key", UserInfo.getUserKey());
        JsonUtil.put(requestData, "kapp_id", UserInfo.getKappId());
        JsonUtil.put(requestData, "validate_stamp", validateStamp);
        JsonUtil.put(requestData, "device.ifa", DeviceIds.getAdvertisingId());
        JsonUtil.put(requestData, "device.allow_ad_tracking", !DeviceIds.isAdTrackingLimited());
        JsonUtil.put(requestData, "device.android_id", DeviceInfo.getAndroidId());
        JsonUtil.put(requestData, "device.user_agent", DeviceInfo.getUserAgent());
        JsonUtil.put(requestData, "device.model_name", DeviceInfo.getModelName());
        JsonUtil.put(requestData, "device.locale", DeviceInfo.getLocale());
        JsonUtil.put(requestData, "device.carrier", DeviceInfo.getCarrier());
        JsonUtil.put(requestData, "device.network_type", DeviceInfo.getNetworkType());
        JsonUtil.put(requestData, "device.os_name", DeviceInfo.getOsName());
        JsonUtil.put(requestData, "device.os_version", DeviceInfo.getOsVersion());
        JsonUtil.put(requestData, "app.key", DeviceInfo.getAppKey());
        JsonUtil.put(requestData, "app.package_name", DeviceInfo.getPackageName());
        JsonUtil.put(requestData, "app.version", DeviceInfo.getAppVersion());
        JsonUtil.put(requestData, "app.user_id", UserInfo.getAppUserId());
        JsonUtil.put(requestData, "app.placement", placement);
        JsonUtil.put(requestData, "sdk.core_type", DeviceInfo.getCoreType());
        JsonUtil.put(requestData, "sdk.core_version", DeviceInfo.getCoreVersion());
        JsonUtil.put(requestData, "sdk.type", DeviceInfo.getSdkType());
        JsonUtil.put(requestData, "sdk.version", DeviceInfo.getSdkVersion());
        JsonUtil.put(requestData, "session.id", DeviceInfo.getSessionId());
        JsonUtil.put(requestData, "session.length", DeviceInfo.getSessionLength());
        JsonUtil.put(requestData, "user_status", UserInfo.getUserStatus());
        return Crypto.encrypt(requestData.toString());
    }

    /**
     * Blocks until notifySignal wakes the thread, then waits up to 500 ms more unless notified
     * again. An interruption is printed and the method returns.
     */
    final void awaitSignal() {
        synchronized (lock) {
            try {
                lock.wait();
                lock.wait(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wakes at most one waiting thread. A notify with no waiter is lost, so a later awaitSignal
     * still blocks.
     */
    final void notifySignal() {
        synchronized (lock) {
            lock.notify();
        }
    }

    // load & cache.
    public void loadPlacements(String... placements) {
        // Each placement is queued separately and loaded in the order given.
        for (String placement : placements) {
            preloadAd(placement);
        }
    }

    public boolean isAdCached(String placement) {
        // The lookup lowercases the name, matching the lowercased name that preloadAd queues. A
        // null placement throws NullPointerException.
        return PromotionCache.get(placement.toLowerCase()) != null;
    }

    public void preloadAd(String placement) {
        // Returns at once; fetching and caching happen later on the executor thread.
        executor.execute(new PreloadTask(this, placement.toLowerCase()));
    }

    public void notifyCacheFailed(String placement, KgpException e) {
        // The message and stack trace are always logged; the listener task is posted only if a
        // listener exists.
        Logger.log(TAG, "onFailToCacheInterstitialAd, placement: %s, exception: %s", placement, e.getMessage());
        Logger.log(TAG, Log.getStackTraceString(e));
        if (Promo.getListener() != null) {
            ThreadUtil.post(new CacheFailNotifyTask(this, placement, e), false);
        }
    }

    public boolean isInterstitialShowing() {
        return interstitialShowing;
    }

    public void loadInterstitialAd(String placement, final Activity activity) {
        // Only the placement is lowercased. The activity is held by the queued task until it runs.
        executor.execute(new InterstitialLoadTask(this, placement.toLowerCase(), activity));
    }

    public void notifyInterstitialCached(String placement) {
        Logger.log(TAG, "onCacheInterstitialAd, placement: %s", placement);
        if (Promo.getListener() != null) {
            ThreadUtil.post(new CacheNotifyTask(this, placement), false);
        }
    }

    public void notifyInterstitialOpened(String placement) {
        Logger.log(TAG, "onOpenInterstitialAd, placement: %s", placement);
        if (Promo.getListener() != null) {
            ThreadUtil.post(new OpenNotifyTask(this, placement), false);
        }
    }

    public void notifyOpenFailed(String placement, KgpException e) {
        Logger.log(TAG, "onFailToOpenInterstitialAd, placement: %s, exception: %s", placement, e.getMessage());
        Logger.log(TAG, Log.getStackTraceString(e));
        if (Promo.getListener() != null) {
            ThreadUtil.post(new OpenFailNotifyTask(this, placement, e), false);
        }
    }

    public void notifyInterstitialClosed(String placement) {
        Logger.log(TAG, "onCloseInterstitialAd, placement: %s", placement);
        // The waiter is woken and the flag cleared even when no listener is registered, so the
        // interstitial flow continues either way.
        notifySignal();
        interstitialShowing = false;
        if (Promo.getListener() != null) {
            ThreadUtil.post(new CloseNotifyTask(this, placement), false);
        }
    }

    public void notifyRewardsReceived(String placement, List rewards) {
        // rewards must be non-null, because its toString is logged first.
        Logger.log(TAG, "onRequestRewards, placement: %s, rewards: %s", placement, rewards.toString());
        if (Promo.getListener() != null) {
            ThreadUtil.post(new RewardsNotifyTask(this, placement, rewards), false);
        }
    }

    /**
     * Calls fetchPromotions synchronously, so the calling thread blocks on the network request. A
     * non-empty list posts BannerLoadTask and then reports success. Any KgpException, including
     * empty content, goes to notifyBannerFailed instead of being thrown.
     */
    public void loadBannerAd(String placement, PromotionLoadListener listener) {
        try {
            PromotionList promotions = fetchPromotions(placement);
            if (promotions.size() > 0) {
                ThreadUtil.post(new BannerLoadTask(this, promotions, listener, placement), false);
                notifyBannerReceived(placement);
            } else {
                notifyBannerFailed(placement, new KgpEmptyContentException());
            }
        } catch (KgpException e) {
            notifyBannerFailed(placement, e);
        }
    }

    /**
     * Drops promotions that fail any check, and drops groups left empty. Empty input throws
     * KgpEmptyContentException; if nothing survives, the first recorded failure is thrown.
     * Example: a single landscape-only promotion on a portrait device that also lacks assets
     * records an orientation failure, then an assets failure, empties its group, and throws
     * KgpInvalidOrientationException.
     */
    PromotionList filterValidPromotions(PromotionList promotions) throws KgpException {
        if (promotions.size() < 1) {
            throw new KgpEmptyContentException();
        }

        List<PromotionGroup> removeTargets = new ArrayList<>();
        List<KgpException> exceptions = new ArrayList<>();
        for (PromotionGroup group : promotions) {
            List<Promotion> invalids = new ArrayList<>();
            for (Promotion promotion : group) {
                // check orientation.
                PromotionOrientation deviceOrientation = OrientationUtil.getDeviceOrientation(Promo.getApplicationContext()) == DeviceOrientation.LANDSCAPE ? PromotionOrientation.LANDSCAPE : PromotionOrientation.PORTRAIT;
                // ALL matches either orientation.
                if (promotion.orientation != PromotionOrientation.ALL && promotion.orientation != deviceOrientation) {
                    invalids.add(promotion);
                    exceptions.add(new KgpInvalidOrientationException());
                }
                // check assets.
                if (!promotion.hasAssets) {
                    // A promotion that fails several checks is added several times; removeAll
                    // drops every copy.
                    invalids.add(promotion);
                    exceptions.add(new KgpMissingAssetsException());
                }
                // check blocked promotion.
                String key = String.format("blockedPromotions.%s", promotion.promotionId);
                String dateString = PrefsUtil.getString(key);
                if (dateString != null) {
                    Date blockDate = DateUtil.parse(dateString);
                    if (blockDate != null) {
                        Date now = new Date();
                        if (now.before(blockDate)) {
                            invalids.add(promotion);
                            exceptions.add(new KgpBlockedPromotionException());
                        } else {
                            // Expired blocks are deleted from preferences. An unparseable date is
                            // left in place and blocks nothing.
                            PrefsUtil.remove(key);
                        }
                    }
                }
                // check content.
                if (promotion.contentPath != null) {
                    // Only promotions that have a content path are checked for empty content.
                    if (ContentUtil.isEmpty(Promo.getApplicationContext(), promotion.contentPath)) {
                        invalids.add(promotion);
                        exceptions.add(new KgpEmptyContentException());
                    }
                }
            }
            // Invalid items are collected first and removed after the loop, so the group is not
            // changed while it is being iterated.
            group.removeAll(invalids);
            if (group.size() < 1) {
                removeTargets.add(group);
            }
        }
        promotions.removeAll(removeTargets);
        if (promotions.size() < 1) {
            // Only the first recorded failure is thrown.
            throw exceptions.get(0);
        }
        return promotions;
    }

    public PromotionList fetchPromotions(String placement) throws KgpException {
        // A fresh random stamp for each request; the response must carry it in the Gmp-Vs header,
        // or it is rejected as forbidden.
        String validateStamp = UUID.randomUUID().toString();
        // Builds <base>/promotion/<appKey>, where base is the promo.baseUrl system property if
        // set, else the default baseUrl.
        String requestUrl = System.getProperty("promo.baseUrl", baseUrl).concat(promotionPath).concat("/").concat(DeviceInfo.getAppKey());
        HttpRequest request = new HttpRequest(requestUrl, "POST");
        String requestBody = buildRequestBody(placement, validateStamp);
        request.setBody(requestBody);
        request.setContentType("text/plain");
        PromotionList promotions = null;
        KgpException error = null;
        // KgpExceptions thrown in this block are stored in error and rethrown below; other
        // exception types propagate directly.
        try {
            request.send();
            String validated = request.getHeader("Gmp-Vs");
            if (validateStamp.equals(validated)) {
                String decrypted = Crypto.decrypt(request.responseBody);
                promotions = PromotionList.parse(decrypted);
                // A null or empty parse becomes KgpEmptyContentException; a non-empty list goes
                // through validate().
                if (promotions != null && promotions.size() > 0) {
                    promotions.validate();
                } else {
                    error = new KgpEmptyContentException();
                }
            } else {
                error = new KgpForbiddenException();
            }
        } catch (KgpException e) {
            error = e;
        }

        // Every failing path sets error, so reaching the return means promotions is non-null and
        // non-empty.
        if (error != null) {
            throw error;
        }

        return promotions;
    }

    public void notifyBannerReceived(String placement) {
        // Called by loadBannerAd after BannerLoadTask has been posted, so the load task is queued
        // ahead of this notification.
        Logger.log(TAG, "onReceiveBannerAd, placement: %s", placement);
        if (Promo.getListener() != null) {
            ThreadUtil.post(new BannerNotifyTask(this, placement), false);
        }
    }

    public void notifyBannerFailed(String placement, KgpException e) {
        Logger.log(TAG, "onFailToReceiveBannerAd, placement: %s, exception: %s", placement, e.getMessage());
        Logger.log(TAG, Log.getStackTraceString(e));
        if (Promo.getListener() != null) {
            ThreadUtil.post(new BannerFailNotifyTask(this, placement, e), false);
        }
    }

    public void notifyPurchaseRequested(String placement, PromoPurchase purchase) {
        // purchase must be non-null, because its toString is logged before the listener check.
        Logger.log(TAG, "onRequestPurchase, placement: %s, purchase: %s", placement, purchase.toString());
        if (Promo.getListener() != null) {
            ThreadUtil.post(new PurchaseRequestTask(this, placement, purchase), false);
        }
    }
}
