/*
 * Forwards lifecycle and game events to GismSDK behind the static OPEN flag. init takes an
 * Application and reads the gism_ keys of h5game.properties through getConfigInfo. It builds a
 * GismConfig from the app id, app name and channel only when the switch is exactly "true" and all
 * three are non-empty. Each event method does nothing while OPEN is false, which it is before
 * init.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;

import rendavik.cs.com.rendavik.beans.GismConfigInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GismSDKUtil {
    public static boolean OPEN = false;

    //应用初始化
    public static void init(Application application, String channel) {
        // An empty or missing switch returns early and leaves OPEN at its prior value. Any value
        // other than "true" sets it false.
        String switchStr = getConfigInfo(application).getIs_switch();
        if (TextUtils.isEmpty(switchStr)) {
            return;
        } else if (switchStr.equals("true")) {
            Log.e("h5_gism", "gism start init" + " appid:" + getConfigInfo(application).getAppId() + " " + getConfigInfo(application).getAppName());
            OPEN = true;
        } else {
            OPEN = false;
            Log.e("h5_gism", "gism SDK   not open");
            return;
        }

        String Appid = getConfigInfo(application).getAppId();
        String AppName = getConfigInfo(application).getAppName();
        // The channel comes from the caller, not the file, so an empty channel disables reporting
        // even when the file is complete.
        if (TextUtils.isEmpty(Appid) || TextUtils.isEmpty(AppName) || TextUtils.isEmpty(channel)) {
            Log.e("stat", "GISM init  null");
            OPEN = false;
        } else {
            Log.e("stat", "GISM init not null");
            OPEN = true;
            GismSDK.init(GismConfig.newBuilder(application).appID(Appid)
                    .appName(AppName)
                    .appChannel(channel)
                    .build());
            System.out.println("GISM init success");
        }
    }

    public static void onLaunchApp() {
        if (OPEN) {
            Log.e("stat", "GISM launchApp");
            GismSDK.onLaunchApp();
        }
    }

    public static void onExitApp() {
        if (OPEN) {
            Log.e("stat", "GISM exitApp");
            GismSDK.onExitApp();
        }
    }

    // 注册转化
    public static void logRegister(String registerType) {
        if (OPEN) {
            Log.e("stat", "GISM register");
            // Always reports a successful registration; the caller only chooses the registration
            // type string.
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true).registerType(registerType).build());
        }
    }

    // 订单支付转化
    public static void logPay(String amount) {
        if (OPEN) {
            Log.e("stat", "GISM pay");
            // The amount string becomes a float with no unit conversion, unlike GDTSDKUtil.pay,
            // which sends fen. A null or non-numeric amount throws, and nothing here catches it.
            GismSDK.onEvent(GismEventBuilder.onPayEvent().isPaySuccess(true).payAmount(Float.parseFloat(amount)).build());
        }
    }


    public static void logCreateRole() {
        if (OPEN) {
            Log.e("stat", "GISM createRole");
            GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
        }
    }


    public static void logLevelUp(int level) {
        if (OPEN) {
            Log.e("stat", "GISM levelUp");
            // The level is passed on unchanged, with no range check here.
            GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(level).build());
        }
    }

    public static GismConfigInfo getConfigInfo(Context context) {
        GismConfigInfo configInfo = new GismConfigInfo();
        Properties p = new Properties();
        // Reads the same asset file as the other SDK helpers, fresh on each call. An IOException
        // is logged and the bean comes back with no setters called.
        try (InputStream in = context.getAssets().open("h5game.properties")) {
            p.load(in);
            configInfo.setAppId(p.getProperty("gism_appid", ""));
            configInfo.setAppName(p.getProperty("gism_app_name", ""));
            configInfo.setIs_switch(p.getProperty("gism_is_switch"));
        } catch (IOException e) {
            Log.e("tag", "找不到gism统计的配置参数z在 h5game.properties配置文件");
        }
        return configInfo;
    }
}
