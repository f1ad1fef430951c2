/*
 * Stand-in for the GDT (Tencent ads) conversion SDK (an ad SDK, not to be had here).
 * It accepts the calls and keeps, for a test to see, the actions it was handed.
 */
package com.qq.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GDTAction {
    public static final List<String> events = new ArrayList<String>();

    public static void init(Context context, String appId, String appKey, ChannelType type, String channel) {
        events.add("init:" + appId + ":" + channel);
    }

    public static void logAction(String action) {
        events.add(action);
    }

    public static void logAction(String action, JSONObject params) {
        events.add(action + ":" + params);
    }
}
