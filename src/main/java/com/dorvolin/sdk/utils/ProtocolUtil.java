/*
 * Gives the privacy policy and user agreement addresses, each a WebUrls constant passed through
 * HttpTask.route.
 */
package com.dorvolin.sdk.utils;

import android.content.Context;

import com.dorvolin.sdk.constants.WebUrls;
import com.dorvolin.sdk.net.task.HttpTask;

/**
 * 协议地址
 */
public class ProtocolUtil {

    public static String getPrivacyPolicyUrl(Context context) {
        return HttpTask.route(WebUrls.PRIVACY_URL);
    }

    public static String getUserAgreementUrl(Context context) {
        return HttpTask.route(WebUrls.USER_AGREEMENT_URL);
    }
}
