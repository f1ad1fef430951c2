/*
 * Reads the baidu_* keys from assets/h5game.properties and decides in init whether reporting is
 * on. Every event method except setOaid checks the shared OPEN flag, so nothing reaches
 * BaiduAction before a successful init.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;

import rendavik.cs.com.rendavik.beans.BaiduConfigInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports register, login, role, level and pay events to BaiduAction, but only after init has
 * turned OPEN on.
 */
public class BaiduDataUtils {
    /**
     * Static, shared by all callers. It becomes true only when the switch is "true" and both app
     * id and secret key are non-empty.
     */
    public static boolean OPEN = false;

    //应用初始化
    public static void init(Context context) {
        String switchStr = getConfigInfo(context).getIs_switch();
        // A missing or empty switch returns at once and leaves OPEN at its current value.
        if (TextUtils.isEmpty(switchStr)) {
            return;
        } else if (!switchStr.equals("true")) {
            OPEN = false;
            Log.e("h5_baidu", "baidu SDK   not open");
            return;
        }

        // getConfigInfo reopens and rereads the properties file on each call, so init reads it
        // three times.
        String Appid = getConfigInfo(context).getAppId();
        String SecretKey = getConfigInfo(context).getSecret_key();
        if (TextUtils.isEmpty(Appid) || TextUtils.isEmpty(SecretKey)) {
            Log.e("stat", "baidu init  null");
            OPEN = false;
        } else {
            Log.e("stat", "baidu init not null");
            OPEN = true;
            // Long.parseLong requires the app id to be a plain decimal number.
            BaiduAction.init(context, Long.parseLong(Appid), SecretKey);
        }
    }

    /**
     * Unlike the event methods, this is not gated by OPEN.
     */
    public static void setOaid(String oaid) {
        BaiduAction.setOaid(oaid);
    }

    public static void onBaiduSdkRegister() {
        logAction("REGISTER");
    }

    public static void onBaiduSdkLogin() {
        logAction("LOGIN");
    }

    public static void onBaiduSdkCreateRole() {
        logAction("CREATE_ROLE");
    }

    public static void onBaiduSdkUpGrade() {
        logAction("UPGRADE");
    }

    /**
     * @param amount 金额(元)，以分上报
     */
    public static void onBaiduSdkPay(String amount) {
        if (OPEN) {
            Log.e("stat", "baidu pay");
            try {
                JSONObject param = new JSONObject();
                // Converts yuan to an integer count of fen. The amount must parse as a number.
                // Rounding rather than truncating keeps 12.34, whose double product can fall just
                // below 1234, at 1234.
                param.put("purchase_money", (int) Math.round(Double.parseDouble(amount) * 100));
                BaiduAction.logAction("PURCHASE", param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared path for the four simple events. When OPEN is false the event is silently dropped.
     */
    private static void logAction(String action) {
        if (OPEN) {
            Log.e("stat", "baidu " + action);
            BaiduAction.logAction(action);
        }
    }

    /**
     * If the file cannot be opened or loaded, none of the setters run. A present file without
     * baidu_is_switch gives a null switch, which init treats as empty.
     */
    public static BaiduConfigInfo getConfigInfo(Context context) {
        BaiduConfigInfo configInfo = new BaiduConfigInfo();
        Properties p = new Properties();
        try (InputStream in = context.getAssets().open("h5game.properties")) {
            p.load(in);
            configInfo.setAppId(p.getProperty("baidu_appid", ""));
            configInfo.setSecret_key(p.getProperty("baidu_secret_key", ""));
            configInfo.setIs_switch(p.getProperty("baidu_is_switch"));
        } catch (IOException e) {
            Log.e("tag", "找不到baidu统计的配置参数在 h5game.properties配置文件");
        }
        return configInfo;
    }
}
