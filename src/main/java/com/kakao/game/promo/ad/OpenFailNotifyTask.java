/*
 * Runnable that reports an interstitial that could not be shown, with its error, to the listener
 * Promo holds at run time; nothing happens when no listener is set.
 */
package com.kakao.game.promo.ad;

import com.kakao.game.promo.Promo;
import com.kakao.game.promo.PromoListener;
import com.kakao.game.promo.exception.KgpException;

/**
 * Tells the listener the placement's interstitial could not be shown.
 */
class OpenFailNotifyTask implements Runnable {
    private final String placement;
    private final KgpException e;

    OpenFailNotifyTask(AdManager manager, String placement, KgpException e) {
        this.placement = placement;
        this.e = e;
    }

    @Override
    public void run() {
        PromoListener listener = Promo.getListener();
        if (listener != null) {
            listener.onFailToOpenInterstitialAd(placement, e);
        }
    }
}
