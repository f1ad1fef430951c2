/*
 * Static readers for device, app and network details. Most methods turn a null or a thrown
 * exception into "" so callers can concatenate results directly.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DevicesUtil {

    /**
     * Any exception, such as one caused by a missing phone-state permission, yields "". A null id
     * also yields "".
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return nonNull(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Exceptions and a null address both give "".
     */
    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return nonNull(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * Below API 26 the Build.SERIAL field is read; from 26 on, Build.getSerial() is called.
     * Anything it throws gives "".
     */
    public static String getSerialNumber() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return nonNull(Build.SERIAL);
            }
            return nonNull(Build.getSerial());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * Returns 0 if the package cannot be found.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Unlike getIMEI, this is not wrapped in try/catch. A null carrier name becomes "".
     */
    public static String getCarrierType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return nonNull(tm.getSimOperatorName());
    }

    /**
     * Returned as Build gives it, without the null-to-empty mapping.
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * wifi, mobile 或 none
     */
    public static String buildNetworkState(Context context) {
        // Returns "none" when there is no active network or it is not connected. A connected Wi-Fi
        // network gives "wifi", and every other connected type gives "mobile".
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * Width first, e.g. "1080*1920" for a portrait screen of that size.
     */
    public static String getDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Maps null to "" and returns every other string unchanged.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
