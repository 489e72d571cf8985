/*
 * Runnable that reports a cached interstitial to the listener Promo holds when it runs; with none
 * set, the event is dropped.
 */
package com.kakao.game.promo.ad;

import com.kakao.game.promo.Promo;
import com.kakao.game.promo.PromoListener;

/**
 * Tells the listener the placement's interstitial is cached.
 */
class CacheNotifyTask implements Runnable {
    private final String placement;

    CacheNotifyTask(AdManager manager, String placement) {
        this.placement = placement;
    }

    @Override
    public void run() {
        PromoListener listener = Promo.getListener();
        if (listener != null) {
            listener.onCacheInterstitialAd(placement);
        }
    }
}
