/*
 * Immutable holder of one product id; toString returns that bare id.
 */
package com.kakao.game.promo;

/**
 * The product a promotion asks the game to sell.
 */
public class PromoPurchase {
    public final String productId;

    public PromoPurchase(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return productId;
    }
}
