/*
 * Stand-in for the Toutiao (ByteDance) AppLog SDK (an ad SDK, not to be had here).
 * It accepts the calls and keeps, for a test to see, what it was handed.
 */
package com.bytedance.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    public static final List<String> events = new ArrayList<String>();

    public static void init(Context context, InitConfig config) {
        events.add("init:" + config.aid + ":" + config.channel);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        // No OAID is loaded here, so the observer is never called.
    }

    public static void setUserUniqueID(String id) {
        events.add("user:" + id);
    }

    public static void onResume(Context context) {
        events.add("resume");
    }

    public static void onPause(Context context) {
        events.add("pause");
    }
}
