/*
 * Callback interface the banner load task delivers its promotions to.
 */
package com.kakao.game.promo.ad;

/**
 * Gets a banner's promotions, on the main thread.
 */
public interface PromotionLoadListener {
    void onLoad(PromotionList promotions);
}
