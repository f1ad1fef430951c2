/*
 * Small helpers for package checks, toasts, screen metrics and dp-to-pixel conversion.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class CommonUtil {

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent. That exception is
     * turned into false.
     */
    public static boolean isWxInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static int getWidthMetrics(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightMetrics(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Same values as getWidthMetrics and getHeightMetrics: the display metrics in pixels, not
     * adjusted for orientation.
     */
    public static int getScreenWidth(Context context) {
        return getWidthMetrics(context);
    }

    public static int getScreenHeight(Context context) {
        return getHeightMetrics(context);
    }

    /**
     * 1 竖屏, 2 横屏
     */
    public static int getScreenDirection(Context context) {
        // Returns Configuration.orientation unchanged, so other values, such as undefined (0), can
        // also occur.
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Adding 0.5 rounds to the nearest pixel. For example, 3dp at density 1.5 gives 4.5 + 0.5 =
     * 5.0, which is 5, where truncation would give 4.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
