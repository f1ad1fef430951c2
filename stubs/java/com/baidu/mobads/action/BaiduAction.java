/*
 * Stand-in for the Baidu conversion SDK (an ad SDK, not to be had here), with just what
 * BaiduDataUtils calls. It accepts the calls and keeps, for a test to see, what it was handed.
 */
package com.baidu.mobads.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BaiduAction {
    public static final List<String> events = new ArrayList<String>();

    public static void init(Context context, long userActionSetId, String secretKey) {
        events.add("init:" + userActionSetId);
    }

    public static void setOaid(String oaid) {
        events.add("oaid:" + oaid);
    }

    public static void logAction(String action) {
        events.add(action);
    }

    public static void logAction(String action, JSONObject params) {
        events.add(action + ":" + params);
    }
}
