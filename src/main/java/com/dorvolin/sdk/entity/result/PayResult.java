/*
 * Immutable result of a pay page, delivered through CallbackHolder's SessionCallback; only the
 * order number can be read back.
 */
package com.dorvolin.sdk.entity.result;

/**
 * How a pay page ended: the order created (null when none).
 */
public class PayResult {
    private final String orderSn;

    public PayResult(String message, String orderSn, boolean finished) {
        this.orderSn = orderSn;
    }

    public String getOrderSn() {
        return orderSn;
    }
}
