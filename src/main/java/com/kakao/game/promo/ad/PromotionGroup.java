package com.kakao.game.promo.ad;

import java.util.ArrayList;

/**
 * Promotions shown together, in order.
 */
public class PromotionGroup extends ArrayList<Promotion> {
}
