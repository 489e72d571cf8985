/*
 * Failure for a response lacking the request's validate stamp; fixed message.
 */
package com.kakao.game.promo.exception;

public class KgpForbiddenException extends KgpException {
    public KgpForbiddenException() {
        super("response without the request's validate stamp");
    }
}
