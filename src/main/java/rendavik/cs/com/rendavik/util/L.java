/*
 * Forwards to Log.e with the same tag and message.
 */
package rendavik.cs.com.rendavik.util;

import android.util.Log;

public class L {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
