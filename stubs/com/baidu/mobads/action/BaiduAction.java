package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's conversion-tracking SDK (not served): it keeps its settings and each
 * action logged, as "action" or "action:json".
 */
public class BaiduAction {
    public static long appId;
    public static String appKey;
    public static int privacyStatus = -1;
    public static String oaid;
    public static final List<String> actions = new ArrayList<>();

    public static void init(Context context, long id, String key) {
        appId = id;
        appKey = key;
    }

    /**
     * These three setters ignore their argument here.
     */
    public static void disenableMiit(boolean disable) {
    }

    public static void setPrintLog(boolean print) {
    }

    public static void enableClip(boolean enable) {
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
    }

    public static void setOaid(String value) {
        oaid = value;
    }

    /**
     * Only records the request code; the results themselves are ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        actions.add("permissions:" + requestCode);
    }

    public static void logAction(String action) {
        actions.add(action);
    }

    public static void logAction(String action, JSONObject params) {
        actions.add(action + ":" + params);
    }
}
