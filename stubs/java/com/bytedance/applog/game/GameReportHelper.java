/*
 * Stand-in for the Toutiao (ByteDance) AppLog SDK's game events (an ad SDK, not to be had here).
 * Events are kept in AppLog.events for a test to see.
 */
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

public class GameReportHelper {

    public static void onEventLogin(String method, boolean success) {
        AppLog.events.add("login:" + method);
    }

    public static void onEventRegister(String method, boolean success) {
        AppLog.events.add("register:" + method);
    }

    /**
     * Unlike the real helper, which sends every argument with the event, this stub drops type,
     * name, currency and the success flag.
     */
    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        AppLog.events.add("purchase:" + id + ":" + num + ":" + channel + ":" + amount);
    }
}
