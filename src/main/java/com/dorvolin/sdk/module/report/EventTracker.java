/*
 * Posts events to the SDK server through HttpTask. report sends an event name with its params
 * serialized as a JSON string and passes no callback, so the answer is parsed and dropped and
 * failures go unseen. reportRecharge sends an order number and amount, and hands the
 * RechargeResponse to the caller's callback. One instance is created lazily.
 */
package com.dorvolin.sdk.module.report;

import android.content.Context;

import com.dorvolin.sdk.callback.ActionCallback;
import com.dorvolin.sdk.constants.SdkConstants.ApiUrls;
import com.dorvolin.sdk.constants.SdkConstants.RequestKeys;
import com.dorvolin.sdk.net.model.request.BaseRequest;
import com.dorvolin.sdk.net.model.response.BaseResponse;
import com.dorvolin.sdk.net.model.response.RechargeResponse;
import com.dorvolin.sdk.net.task.HttpTask;

import org.json.JSONObject;

import java.util.Map;

/**
 * Event reports: SDK events and confirmed recharges go to the SDK server.
 */
public class EventTracker {
    /**
     * volatile for the double-checked creation in getInstance.
     */
    private static volatile EventTracker instance;

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Fire and forget: the event name with its params as JSON.
     */
    public void report(Context context, String event, Map<String, Object> params) {
        BaseRequest request = new BaseRequest(context, ApiUrls.ADD_SDK_LOG_URL)
                .put(RequestKeys.TYPE, event)
                .put("data", params == null ? "{}" : new JSONObject(params).toString());
        HttpTask.post(context, request, new HttpTask.Parser() {
            @Override
            public BaseResponse parse(String body) {
                return new BaseResponse(body);
            }
        }, null);
    }

    /**
     * Reports a successful recharge: the server answers the recharge state and the money paid.
     */
    public void reportRecharge(Context context, String orderSn, float amount, final ActionCallback callback) {
        BaseRequest request = new BaseRequest(context, ApiUrls.AD_POST_DATA_URL)
                .put(RequestKeys.TYPE, "recharge")
                .put(RequestKeys.ORDER_SN, orderSn)
                .put(RequestKeys.MONEY, amount);
        HttpTask.post(context, request, new HttpTask.Parser() {
            @Override
            public BaseResponse parse(String body) {
                return new RechargeResponse(body);
            }
        }, callback);
    }
}
