/*
 * Stand-in for the SwiftPass pay plugin (billing; the real plugin is not to be had here).
 * It keeps the request it was handed and pays nothing.
 */
package com.switfpass.pay.activity;

import android.app.Activity;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {
    private static RequestMsg lastRequest;

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        lastRequest = msg;
    }

    /** For tests only: the request last handed over, or null. */
    public static RequestMsg getLastRequest() {
        return lastRequest;
    }
}
