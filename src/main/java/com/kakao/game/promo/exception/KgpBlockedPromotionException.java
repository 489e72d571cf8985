/*
 * Failure for a promotion blocked until a later date; fixed message.
 */
package com.kakao.game.promo.exception;

public class KgpBlockedPromotionException extends KgpException {
    public KgpBlockedPromotionException() {
        super("promotion blocked until a later date");
    }
}
