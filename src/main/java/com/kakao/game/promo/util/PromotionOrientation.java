/*
 * Orientation values a promotion can be made for.
 */
package com.kakao.game.promo.util;

/**
 * The orientation a promotion is made for; ALL suits either.
 */
public enum PromotionOrientation {
    ALL, LANDSCAPE, PORTRAIT
}
