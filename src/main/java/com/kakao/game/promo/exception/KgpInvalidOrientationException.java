/*
 * Failure for a promotion that does not fit the device orientation; fixed message.
 */
package com.kakao.game.promo.exception;

public class KgpInvalidOrientationException extends KgpException {
    public KgpInvalidOrientationException() {
        super("promotion not for the device orientation");
    }
}
