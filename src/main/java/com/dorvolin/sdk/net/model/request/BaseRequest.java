/*
 * Collects a server request's URL and form params. The constructor fills the common params first,
 * subclasses and callers add theirs with put, and HttpTask reads getUrl and getParams when it
 * sends. Session params are read once, at construction, so a request built before login carries no
 * user_id or token.
 */
package com.dorvolin.sdk.net.model.request;

import android.content.Context;

import com.dorvolin.live.util.DeviceInfo;
import com.dorvolin.sdk.BuildConfig;
import com.dorvolin.sdk.callback.LoginSession;
import com.dorvolin.sdk.constants.SdkConstants.RequestKeys;
import com.dorvolin.sdk.model.UserInfo;
import com.dorvolin.sdk.utils.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the SDK server: its URL and its form params. Every request carries the app, the
 * device and, once logged in, the user.
 */
public class BaseRequest {
    private String url;
    /**
     * Insertion order is kept, so the body lists the common params first; putting an existing key
     * replaces its value but keeps its place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public BaseRequest(Context context, String url) {
        this.url = url;
        put(RequestKeys.APP_ID, DeviceUtils.getAppId(context));
        put(RequestKeys.APP_CHANNEL, DeviceUtils.getChannelId(context));
        put(RequestKeys.DEVICE_ID, DeviceInfo.getDeviceId(context));
        put(RequestKeys.VERSION_NAME, BuildConfig.VERSION_NAME);
        put(RequestKeys.PACKAGE_NAME, context.getPackageName());
        if (LoginSession.current != null) {
            UserInfo user = LoginSession.current.getUserInfo();
            put(RequestKeys.USER_ID, user.getUserId());
            put(RequestKeys.TOKEN, user.getToken());
        }
    }

    public BaseRequest put(String key, Object value) {
        // null is sent as an empty value, so the key still appears ("k="); other values go through
        // String.valueOf, e.g. 6 becomes "6".
        params.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The params as a form body / query string: k1=v1&amp;k2=v2, URL-encoded.
     */
    public String getParams() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // URLEncoder gives form encoding: a space becomes + and & becomes %26, so a value
                // cannot split the pairs.
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // The Java platform must support UTF-8, so this is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
