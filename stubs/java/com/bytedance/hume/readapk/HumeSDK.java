/*
 * Stand-in for the Toutiao (ByteDance) packer's channel reader (an ad SDK, not to be had here).
 * No packer wrote a channel into this build, so there is none.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return null;
    }
}
