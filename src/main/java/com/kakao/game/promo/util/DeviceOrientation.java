/*
 * The two device orientations; unlike a promotion's orientation, it has no ALL value.
 */
package com.kakao.game.promo.util;

public enum DeviceOrientation {
    LANDSCAPE, PORTRAIT
}
