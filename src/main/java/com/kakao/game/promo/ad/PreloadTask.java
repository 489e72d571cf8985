/*
 * Fetches, filters and stores a placement's promotions, then reports the outcome through the
 * manager.
 */
package com.kakao.game.promo.ad;

import com.kakao.game.promo.exception.KgpException;

/**
 * Fetches the placement's promotions, keeps the valid ones in the cache, then reports cached or
 * failed.
 */
class PreloadTask implements Runnable {
    private final AdManager manager;
    private final String placement;

    PreloadTask(AdManager manager, String placement) {
        this.manager = manager;
        this.placement = placement;
    }

    @Override
    public void run() {
        try {
            // Only valid promotions are kept, and a later preload for the same placement replaces
            // the earlier entry; a KgpException from either step skips the put and reports cache
            // failure.
            PromotionCache.put(placement, manager.filterValidPromotions(manager.fetchPromotions(placement)));
            manager.notifyInterstitialCached(placement);
        } catch (KgpException e) {
            manager.notifyCacheFailed(placement, e);
        }
    }
}
