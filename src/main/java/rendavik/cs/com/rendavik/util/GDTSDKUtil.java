/*
 * Reports app events to GDTAction behind the static OPEN flag. init reads the gdt_ keys of
 * h5game.properties through getConfigInfo. It sets OPEN true and calls GDTAction.init only when
 * the switch is exactly "true" and the app id, key and channel are all non-empty. Every logging
 * method checks OPEN first, so calls made before init, or after a disabled or failed init, do
 * nothing.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;

import rendavik.cs.com.rendavik.beans.GDTConfigInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTSDKUtil {
    /**
     * Shared gate read by every logging method and written only by init, so it stays false until
     * init sets it.
     */
    public static boolean OPEN = false;

    //应用初始化
    public static void init(Context context, String channel) {
        // Each getConfigInfo call reopens and parses the asset file. The switch is null when its
        // key is absent, which TextUtils.isEmpty treats as empty, so init returns without touching
        // OPEN.
        String switchStr = getConfigInfo(context).getIs_switch();
        if (TextUtils.isEmpty(switchStr)) {
            return;
        } else if (switchStr.equals("true")) {
            Log.e("h5_gdt", "gdt start init" + " appid:" + getConfigInfo(context).getAppId() + " " + getConfigInfo(context).getAppkey());
            OPEN = true;
        } else {
            OPEN = false;
            Log.e("h5_gdt", "gdt SDK   not open");
            return;
        }

        Log.e("stat", "GDT channel  =========" + channel);
        String Appid = getConfigInfo(context).getAppId();
        String AppKey = getConfigInfo(context).getAppkey();
        // OPEN was already set true above; this check sets it back to false when any of the three
        // values is empty, and then GDTAction.init does not run.
        if (TextUtils.isEmpty(Appid) || TextUtils.isEmpty(AppKey) || TextUtils.isEmpty(channel)) {
            Log.e("stat", "GDT init  null");
            OPEN = false;
        } else {
            Log.e("stat", "GDT init not null");
            OPEN = true;
            GDTAction.init(context, Appid, AppKey, ChannelType.CHANNEL_TENCENT, channel);
            System.out.println("GDT init success");
        }
    }

    /**
     * 注册转化行为
     **/
    public static void logRegister(Context context) {
        if (OPEN) {
            Log.e("stat", "register");
            GDTAction.logAction("REGISTER");
        }
    }

    /**
     * 支付转化行为
     **/
    public static void pay(String amount, String goodsName) {
        if (OPEN) {
            Log.e("stat", "pay");
            try {
                JSONObject bodyObject = new JSONObject();
                // Converts yuan to fen, e.g. "12.5" becomes 1250, rounded to the nearest fen, so
                // "0.299" gives 30. A non-numeric or null amount throws an unchecked exception that
                // the JSONException catch does not handle.
                bodyObject.put("value", (int) Math.round(Double.parseDouble(amount) * 100));
                bodyObject.put("name", goodsName);
                GDTAction.logAction("PURCHASE", bodyObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * SDK 启动
     **/
    public static void logStartApp(Context context) {
        if (OPEN) {
            Log.e("stat", "onResume");
            GDTAction.logAction("START_APP");
        }
    }

    /**
     * 添加购物车转化
     **/
    public static void logAddToCart() {
        if (OPEN) {
            Log.e("stat", "logAddToCart");
            GDTAction.logAction("ADD_TO_CART");
        }
    }


    /**
     * 获取gdt配置信息
     *
     * @param context 上下文
     */
    public static GDTConfigInfo getConfigInfo(Context context) {
        GDTConfigInfo configInfo = new GDTConfigInfo();
        Properties p = new Properties();
        // A missing asset makes open throw IOException. The catch logs it and returns the bean
        // with no setters called, so its fields keep whatever defaults the bean has.
        try (InputStream in = context.getAssets().open("h5game.properties")) {
            p.load(in);
            configInfo.setAppId(p.getProperty("gdt_appid", ""));
            configInfo.setAppkey(p.getProperty("gdt_app_key", ""));
            configInfo.setIs_switch(p.getProperty("gdt_is_switch"));
        } catch (IOException e) {
            Log.e("tag", "找不到gdt统计的配置参数z在 h5game.properties配置文件");
        }
        return configInfo;
    }
}
