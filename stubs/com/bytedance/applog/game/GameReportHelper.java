package com.bytedance.applog.game;

/**
 * Stand-in for AppLog's game event helper where older SDKs (6.6.2) keep it; it hands each event to
 * the other one.
 */
public class GameReportHelper {
    /**
     * Forwards only; the other stub records and sends nothing.
     */
    public static void onEventRegister(String method, boolean success) {
        com.bytedance.applog.GameReportHelper.onEventRegister(method, success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        com.bytedance.applog.GameReportHelper.onEventPurchase(type, name, id, num, channel, currency, success, amount);
    }

    public static void onEventCreateGameRole(String roleId) {
        com.bytedance.applog.GameReportHelper.onEventCreateGameRole(roleId);
    }

    public static void onEventUpdateLevel(int level) {
        com.bytedance.applog.GameReportHelper.onEventUpdateLevel(level);
    }
}
