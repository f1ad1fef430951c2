/*
 * Stand-in for the Kuaishou ads SDK (an ad SDK, not to be had here).
 * It accepts the calls and keeps, for a test to see, what it was handed.
 */
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class TurboAgent {
    public static final List<String> events = new ArrayList<String>();

    public static void init(TurboConfig config) {
        events.add(config.description);
    }

    public static void onAppActive() {
        events.add("active");
    }

    public static void onRegister() {
        events.add("register");
    }

    public static void onPay(double amount) {
        events.add("pay:" + amount);
    }

    public static void onGameCreateRole(String roleName) {
        events.add("createRole:" + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        events.add("upgrade:" + level);
    }

    public static void onPageResume(Activity activity) {
        events.add("resume");
    }

    public static void onPagePause(Activity activity) {
        events.add("pause");
    }
}
