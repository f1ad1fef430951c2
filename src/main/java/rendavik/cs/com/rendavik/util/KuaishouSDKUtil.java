/*
 * Passes game and page events to TurboAgent once init has enabled reporting. init loads the
 * kuaishou_ keys from h5game.properties through getConfigInfo. It needs the switch to be exactly
 * "true" and the app id, app name and channel to be non-empty; then it sets OPEN and calls
 * TurboAgent.init with debug off. Every other method returns without effect while OPEN is false.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import rendavik.cs.com.rendavik.beans.KuaishouConfigInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class KuaishouSDKUtil {
    /**
     * Written only by init. A missing switch leaves it unchanged, so on a first call it keeps its
     * default of false.
     */
    public static boolean OPEN = false;

    public static void init(Context context, String channel) {
        String switchStr = getConfigInfo(context).getIs_switch();
        if (TextUtils.isEmpty(switchStr)) {
            return;
        } else if (switchStr.equals("true")) {
            // This log line parses the file twice more, and the id and name are read again below,
            // so one init call parses the asset five times.
            Log.e("h5_kuaishou", "kuaishou start init" + " appid:" + getConfigInfo(context).getAppId() + " " + getConfigInfo(context).getAppName());
            OPEN = true;
        } else {
            OPEN = false;
            Log.e("h5_kuaishou", "kuaishou SDK   not open");
            return;
        }

        String Appid = getConfigInfo(context).getAppId();
        String AppName = getConfigInfo(context).getAppName();
        if (TextUtils.isEmpty(Appid) || TextUtils.isEmpty(AppName) || TextUtils.isEmpty(channel)) {
            Log.e("stat", "kuaishou init  null");
            OPEN = false;
        } else {
            Log.e("stat", "kuaishou init not null");
            OPEN = true;
            // App id, name and channel all reach the builder already checked non-empty, and the
            // agent's debug output is switched off.
            TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context)
                    .setAppId(Appid).setAppName(AppName)
                    .setAppChannel(channel)
                    .setEnableDebug(false)
                    .build());
            System.out.println("KUAISHOU SDK init success");
        }
    }

    public static void logAppActive() {
        if (OPEN) {
            Log.e("stat", "kuaishou logAppActive");
            TurboAgent.onAppActive();
        }
    }

    public static void logRegister() {
        if (OPEN) {
            Log.e("stat", "kuaishou logRegister");
            TurboAgent.onRegister();
        }
    }


    /**
     * 支付事件
     */
    public static void logPay(String amount) {
        if (OPEN) {
            Log.e("stat", "kuaishou pay");
            // The amount is parsed as a double and passed as is. A null amount throws
            // NullPointerException and a non-numeric one throws NumberFormatException; neither is
            // caught here.
            TurboAgent.onPay(Double.parseDouble(amount));
        }
    }


    /**
     * 创建角色
     */
    public static void logCreateRole(String roleName) {
        if (OPEN) {
            Log.e("stat", "kuaishou createRole");
            // The role name goes through with no check for null or empty.
            TurboAgent.onGameCreateRole(roleName);
        }
    }


    /**
     * 升级事件
     */
    public static void logLevelUp(int level) {
        if (OPEN) {
            Log.e("stat", "kuaishou logLevelUp");
            TurboAgent.onGameUpgradeRole(level);
        }
    }

    /**
     * Forwards only while OPEN is true, so resumes that happen before a successful init are never
     * reported to TurboAgent.
     */
    public static void kuaishouOnResume(Activity context) {
        if (OPEN) {
            Log.e("stat", "kuaishou kuaishouOnResume");
            TurboAgent.onPageResume(context);
        }
    }

    public static void kuaishouOnPause(Activity context) {
        if (OPEN) {
            Log.e("stat", "kuaishou kuaishouOnPause");
            TurboAgent.onPagePause(context);
        }
    }

    public static KuaishouConfigInfo getConfigInfo(Context context) {
        KuaishouConfigInfo configInfo = new KuaishouConfigInfo();
        Properties p = new Properties();
        // On IOException the bean comes back with no setters called. An absent switch key yields
        // null, which init treats as off and leaves OPEN unchanged.
        try (InputStream in = context.getAssets().open("h5game.properties")) {
            p.load(in);
            configInfo.setAppId(p.getProperty("kuaishou_appid", ""));
            configInfo.setAppName(p.getProperty("kuaishou_app_name", ""));
            configInfo.setIs_switch(p.getProperty("kuaishou_is_switch"));
        } catch (IOException e) {
            Log.e("tag", "找不到kuaishou统计的配置参数z在 h5game.properties配置文件");
        }
        return configInfo;
    }
}
