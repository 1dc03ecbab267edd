/*
 * Holds two public static flags, set from outside, that say which host runs the game. It also
 * offers two pay helpers that both need the current top activity from ActivityTracker. When there
 * is no top activity, both helpers return without any notice to the caller.
 */
package com.dorvolin.sdk.live;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dorvolin.live.lifecycle.ActivityTracker;
import com.dorvolin.sdk.constants.SdkConstants.RequestKeys;
import com.dorvolin.sdk.module.report.EventTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the game runs besides the app itself: inside a mini program, or as the H5 SDK's page.
 * Both are off in the app; the host that embeds the game switches them on.
 */
public class LiveHelper {
    public static boolean miniProgram;
    public static boolean h5Sdk;

    public static boolean isMiniProgram() {
        return miniProgram;
    }

    public static boolean isH5Sdk() {
        return h5Sdk;
    }

    /**
     * The mini program pays itself; the order is reported to the SDK server.
     */
    public static void reportPayResult(String server, String gameRoleId, String gameRoleName, int amountInCents, String cpOrderSn) {
        // With no activity in front, the payment goes unreported and the caller is not told.
        Activity activity = ActivityTracker.getTopActivity();
        if (activity == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(RequestKeys.SERVER, server);
        params.put(RequestKeys.GAME_ROLE_ID, gameRoleId);
        params.put(RequestKeys.GAME_ROLE_NAME, gameRoleName);
        // The amount is sent as an integer number of cents, for example 600 for 6.00.
        params.put(RequestKeys.MONEY, amountInCents);
        params.put(RequestKeys.CP_TRADE_SN, cpOrderSn);
        EventTracker.getInstance().report(activity, "mini_program_pay", params);
    }

    /**
     * The H5 SDK's pay page opens in the browser.
     */
    public static void openH5Pay(String url) {
        Activity activity = ActivityTracker.getTopActivity();
        if (activity != null) {
            // Any app that handles ACTION_VIEW for the URL may open it; with no top activity the
            // request is dropped.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
