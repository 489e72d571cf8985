/*
 * Failure for a promotion with no content; fixed message.
 */
package com.kakao.game.promo.exception;

public class KgpEmptyContentException extends KgpException {
    public KgpEmptyContentException() {
        super("no promotion content");
    }
}
