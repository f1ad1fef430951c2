/*
 * Stand-in for the Gism (UC ads) SDK (an ad SDK, not to be had here).
 * It accepts the calls and keeps, for a test to see, what it was handed.
 */
package com.gism.sdk;

import java.util.ArrayList;
import java.util.List;

public class GismSDK {
    public static final List<String> events = new ArrayList<String>();

    public static void init(GismConfig config) {
        events.add(config.description);
    }

    public static void onLaunchApp() {
        events.add("launch");
    }

    public static void onExitApp() {
        events.add("exit");
    }

    public static void onEvent(String event) {
        events.add(event);
    }
}
