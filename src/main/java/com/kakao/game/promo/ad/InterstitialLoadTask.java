/*
 * Picks a promotion for the placement, posts the dialog to the main thread through ThreadUtil, and
 * then waits under the manager's lock until signalled. A run ends either in an open-failed report,
 * or in an opened report followed by a closed one when a button is pressed.
 */
package com.kakao.game.promo.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.kakao.game.promo.exception.KgpException;
import com.kakao.game.promo.util.DateUtil;
import com.kakao.game.promo.util.PrefsUtil;
import com.kakao.game.promo.util.ThreadUtil;

import java.util.Calendar;

/**
 * Shows the placement's first valid promotion (preloaded, else fetched now) on the activity as a
 * plain dialog and holds the executor in awaitSignal until it is closed. "Close" reports closed;
 * "Not today" also blocks the promotion until the start of tomorrow.
 */
class InterstitialLoadTask implements Runnable {
    private final AdManager manager;
    private final String placement;
    private final Activity activity;

    InterstitialLoadTask(AdManager manager, String placement, Activity activity) {
        this.manager = manager;
        this.placement = placement;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Taking the preload out of the cache means it is shown only once; a second show for
            // the placement fetches afresh.
            PromotionList promotions = PromotionCache.remove(placement);
            if (promotions == null) {
                promotions = manager.fetchPromotions(placement);
            }
            // A KgpException from fetching or filtering ends the run in notifyOpenFailed below,
            // without posting a dialog.
            final Promotion promotion = manager.filterValidPromotions(promotions).get(0).get(0);
            // The lock is held from the post until awaitSignal waits, so a close cannot signal
            // before the wait starts.
            synchronized (manager.lock) {
                ThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        show(promotion);
                    }
                }, false);
                // Waits for the signal; when the dialog cannot be shown, show itself gives it.
                manager.awaitSignal();
            }
        } catch (KgpException e) {
            manager.notifyOpenFailed(placement, e);
        }
    }

    private void show(final Promotion promotion) {
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The negative button is "Not today"; "Close" skips straight to the close report.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // Example: a click at 15:42:10 on the 31st of a month yields the 1st of the
                    // next month at 00:00:00; Calendar rolls the month over, and the stored format
                    // drops the milliseconds left unset.
                    Calendar tomorrow = Calendar.getInstance();
                    tomorrow.add(Calendar.DATE, 1);
                    tomorrow.set(Calendar.HOUR_OF_DAY, 0);
                    tomorrow.set(Calendar.MINUTE, 0);
                    tomorrow.set(Calendar.SECOND, 0);
                    // The key is "blockedPromotions." plus the id, and the value is a DateUtil
                    // string that DateUtil.parse reads back.
                    PrefsUtil.putString("blockedPromotions." + promotion.promotionId, DateUtil.format(tomorrow.getTime()));
                }
                manager.notifyInterstitialClosed(placement);
            }
        };
        try {
            new AlertDialog.Builder(activity).setTitle(promotion.promotionId).setMessage(promotion.contentPath)
                    .setCancelable(false).setPositiveButton("Close", onClick).setNegativeButton("Not today", onClick).show();
        } catch (RuntimeException e) {
            // The signal comes first, because no button will ever be pressed to release the
            // waiting thread.
            manager.notifySignal();
            manager.notifyOpenFailed(placement, new KgpException("cannot show the promotion: " + e, e));
            return;
        }
        // Set only after the dialog was built and shown, so a failed show leaves the flag
        // untouched.
        manager.interstitialShowing = true;
        manager.notifyInterstitialOpened(placement);
    }
}
