package com.bytedance.applog;

/**
 * Stand-in for AppLog's game event helper, where newer SDKs keep it; the events go to AppLog's
 * record.
 */
public class GameReportHelper {
    /**
     * Events are only appended to AppLog.events; purchase records drop type and channel.
     */
    public static void onEventRegister(String method, boolean success) {
        AppLog.events.add("register:" + method + "," + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.events.add("purchase:" + name + "," + id + "," + num + "," + currency + "," + success + "," + amount);
    }

    public static void onEventCreateGameRole(String roleId) {
        AppLog.events.add("createRole:" + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.events.add("level:" + level);
    }
}
