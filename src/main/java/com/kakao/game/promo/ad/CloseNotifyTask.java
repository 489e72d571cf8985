/*
 * Runnable that reports a closed interstitial to the listener Promo holds when it runs; with none
 * set, the event is dropped.
 */
package com.kakao.game.promo.ad;

import com.kakao.game.promo.Promo;
import com.kakao.game.promo.PromoListener;

/**
 * Tells the listener the placement's interstitial was closed.
 */
class CloseNotifyTask implements Runnable {
    private final String placement;

    CloseNotifyTask(AdManager manager, String placement) {
        this.placement = placement;
    }

    @Override
    public void run() {
        PromoListener listener = Promo.getListener();
        if (listener != null) {
            listener.onCloseInterstitialAd(placement);
        }
    }
}
