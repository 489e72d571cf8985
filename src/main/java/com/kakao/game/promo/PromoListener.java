/*
 * Callbacks keyed by placement name; each failure arrives with the KgpException behind it.
 */
package com.kakao.game.promo;

import com.kakao.game.promo.exception.KgpException;

import java.util.List;

/**
 * Hears the promotion events; AdManager calls each on the main thread.
 */
public interface PromoListener {
    void onCacheInterstitialAd(String placement);

    void onFailToCacheInterstitialAd(String placement, KgpException e);

    void onOpenInterstitialAd(String placement);

    void onFailToOpenInterstitialAd(String placement, KgpException e);

    void onCloseInterstitialAd(String placement);

    /**
     * The list's element type is not fixed here, so the listener must check what it receives.
     */
    void onRequestRewards(String placement, List rewards);

    void onReceiveBannerAd(String placement);

    void onFailToReceiveBannerAd(String placement, KgpException e);

    void onRequestPurchase(String placement, PromoPurchase purchase);
}
