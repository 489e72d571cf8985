/*
 * Checked base of every promotion failure, so one catch handles them all.
 */
package com.kakao.game.promo.exception;

/**
 * A promotion request or check failed.
 */
public class KgpException extends Exception {
    public KgpException(String message) {
        super(message);
    }

    public KgpException(String message, Throwable cause) {
        super(message, cause);
    }
}
