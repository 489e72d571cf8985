/*
 * Immutable value built by PromotionList.parse; promotionId is null when the JSON has none, which
 * PromotionList.validate rejects, and orientation defaults to ALL.
 */
package com.kakao.game.promo.ad;

import com.kakao.game.promo.util.PromotionOrientation;

/**
 * One promotion of a response (see PromotionList for the JSON).
 */
public class Promotion {
    public final String promotionId;
    public final PromotionOrientation orientation;
    public final boolean hasAssets;
    /** The promotion's content file, or null when it has none. */
    public final String contentPath;

    public Promotion(String promotionId, PromotionOrientation orientation, boolean hasAssets, String contentPath) {
        this.promotionId = promotionId;
        this.orientation = orientation;
        this.hasAssets = hasAssets;
        this.contentPath = contentPath;
    }
}
