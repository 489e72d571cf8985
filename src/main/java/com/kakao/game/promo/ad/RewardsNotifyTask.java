/*
 * Runnable that passes a promotion's rewards to the listener Promo holds at run time; with no
 * listener set, the rewards are dropped.
 */
package com.kakao.game.promo.ad;

import com.kakao.game.promo.Promo;
import com.kakao.game.promo.PromoListener;

import java.util.List;

/**
 * Tells the listener a promotion asks to give rewards.
 */
class RewardsNotifyTask implements Runnable {
    private final String placement;
    private final List rewards;

    RewardsNotifyTask(AdManager manager, String placement, List rewards) {
        this.placement = placement;
        this.rewards = rewards;
    }

    @Override
    public void run() {
        PromoListener listener = Promo.getListener();
        if (listener != null) {
            listener.onRequestRewards(placement, rewards);
        }
    }
}
