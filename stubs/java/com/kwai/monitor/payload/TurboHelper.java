/*
 * Stand-in for the Kuaishou packer's channel reader (an ad SDK, not to be had here).
 * No packer wrote a channel into this build, so there is none.
 */
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {

    public static String getChannel(Context context) {
        return null;
    }
}
