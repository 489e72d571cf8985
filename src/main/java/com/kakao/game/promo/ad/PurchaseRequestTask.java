/*
 * Runnable that passes the product a promotion wants sold to the listener Promo holds at run time;
 * with no listener set, the request is dropped.
 */
package com.kakao.game.promo.ad;

import com.kakao.game.promo.Promo;
import com.kakao.game.promo.PromoListener;
import com.kakao.game.promo.PromoPurchase;

/**
 * Tells the listener a promotion asks to sell a product.
 */
class PurchaseRequestTask implements Runnable {
    private final String placement;
    private final PromoPurchase purchase;

    PurchaseRequestTask(AdManager manager, String placement, PromoPurchase purchase) {
        this.placement = placement;
        this.purchase = purchase;
    }

    @Override
    public void run() {
        PromoListener listener = Promo.getListener();
        if (listener != null) {
            listener.onRequestPurchase(placement, purchase);
        }
    }
}
