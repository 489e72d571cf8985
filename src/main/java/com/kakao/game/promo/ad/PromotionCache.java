/*
 * Static map shared across threads, hence ConcurrentHashMap; get only looks, while remove also
 * clears, so only remove consumes an entry.
 */
package com.kakao.game.promo.ad;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Preloaded interstitial promotions by placement (AdManager lowercases the placement); showing
 * one takes it out.
 */
public class PromotionCache {
    private static final Map<String, PromotionList> cache = new ConcurrentHashMap<>();

    public static PromotionList get(String placement) {
        return cache.get(placement);
    }

    /**
     * ConcurrentHashMap rejects null, so a null placement or list throws NullPointerException.
     */
    static void put(String placement, PromotionList promotions) {
        cache.put(placement, promotions);
    }

    static PromotionList remove(String placement) {
        return cache.remove(placement);
    }
}
