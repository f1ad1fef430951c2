/*
 * Stand-in for the Kuaishou packer's channel reader (an ad SDK, not to be had here).
 * No packer wrote a channel into this build, so there is none unless a test's own call set one.
 */
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    private static String channel;

    public static String getChannel(Context context) {
        return channel;
    }

    /** For tests only: the channel a packer would have written. */
    public static void setChannel(String packed) {
        channel = packed;
    }
}
