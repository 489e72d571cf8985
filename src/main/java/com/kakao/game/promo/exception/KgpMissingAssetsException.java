/*
 * Failure for a promotion whose assets are missing; fixed message.
 */
package com.kakao.game.promo.exception;

public class KgpMissingAssetsException extends KgpException {
    public KgpMissingAssetsException() {
        super("promotion without assets");
    }
}
