/*
 * Runnable that passes the promotions to the listener the caller supplied, not to Promo's; with a
 * null listener nothing happens.
 */
package com.kakao.game.promo.ad;

/**
 * Hands a banner's promotions to the caller's listener.
 */
class BannerLoadTask implements Runnable {
    private final PromotionList promotions;
    private final PromotionLoadListener listener;

    BannerLoadTask(AdManager manager, PromotionList promotions, PromotionLoadListener listener, String placement) {
        this.promotions = promotions;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onLoad(promotions);
        }
    }
}
