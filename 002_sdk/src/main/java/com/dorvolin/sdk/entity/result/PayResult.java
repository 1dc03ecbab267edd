package com.dorvolin.sdk.entity.result;

/**
 * How a pay page ended: its message, the order created (null when none) and whether it finished.
 */
public class PayResult {
    private final String message;
    private final String orderSn;
    private final boolean finished;

    public PayResult(String message, String orderSn, boolean finished) {
        this.message = message;
        this.orderSn = orderSn;
        this.finished = finished;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public boolean isFinished() {
        return finished;
    }
}
