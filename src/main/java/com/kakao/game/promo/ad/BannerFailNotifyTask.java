/*
 * Runnable that carries a placement and its error to Promo's listener. The listener is read when
 * the task runs, not when it is built, so the current one gets it; if none is set, the event is
 * dropped.
 */
package com.kakao.game.promo.ad;

import com.kakao.game.promo.Promo;
import com.kakao.game.promo.PromoListener;
import com.kakao.game.promo.exception.KgpException;

/**
 * Tells the listener the placement's banner could not be received.
 */
class BannerFailNotifyTask implements Runnable {
    private final String placement;
    private final KgpException e;

    BannerFailNotifyTask(AdManager manager, String placement, KgpException e) {
        this.placement = placement;
        this.e = e;
    }

    @Override
    public void run() {
        PromoListener listener = Promo.getListener();
        if (listener != null) {
            listener.onFailToReceiveBannerAd(placement, e);
        }
    }
}
