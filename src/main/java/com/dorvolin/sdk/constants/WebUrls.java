/*
 * Holds the four host bases that SdkConstants.ApiUrls builds on, plus page addresses. The privacy
 * and agreement pages insert BuildConfig.FLAVOR_MIDDLE, so the build flavor chooses which page is
 * used.
 */
package com.dorvolin.sdk.constants;

import com.dorvolin.sdk.BuildConfig;

public class WebUrls {
    public static final String USER_HOST_URL = "https://user.sdk.example/";
    public static final String SYCZ_HOST_URL = "https://pay.sdk.example/";
    public static final String STATIC_HOST_URL = "https://static.sdk.example/";
    public static final String PARTNER_HOST_URL = "https://partner.sdk.example/";

    // sdk h5页地址
    public static final String SDK_H5_INDEX_URL = STATIC_HOST_URL + "sdkh5/new/sdk/index.html";

    //隐私政策
    public static final String PRIVACY_URL = USER_HOST_URL + "ys/" + BuildConfig.FLAVOR_MIDDLE + "xx.html";

    /**
     * Both page paths read FLAVOR_MIDDLE. With "ay" they end in ayxx.html, one under ys/ and one
     * under xy/.
     */
    public static final String PLATFORM_CODE = BuildConfig.FLAVOR_MIDDLE;

    //用户协议
    public static final String USER_AGREEMENT_URL = USER_HOST_URL + "xy/" + PLATFORM_CODE + "xx.html";
}
