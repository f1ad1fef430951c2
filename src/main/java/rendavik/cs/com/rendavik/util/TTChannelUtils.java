/*
 * Resolves the distribution channel id, trying its sources in order. It asks TurboHelper first,
 * then HumeSDK when the h5game.properties switch allows it, then looks for a META-INF entry inside
 * the installed APK. It falls back to "test" when none of these gives a value. getAppgameAppId
 * separately reads an integer app id from the manifest meta-data.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class TTChannelUtils {
    private static final String READ_APP_CHANNEL_KEY = "META-INF/mtchannel";

    //获取渠道号 快手分包工具
    public static String getChannelId(Context context) {
        String channel = TurboHelper.getChannel(context);
        Log.e("tag", "快手分包渠道号：" + channel);
        if (!TextUtils.isEmpty(channel)){
            return channel;
        }
        // The switch is tested by searching the string form of TodayConfigInfo for "null" or
        // "false", so this depends on that class's toString output. The config asset is read twice
        // here.
        if (ToutiaoSDKUtils.getConfigInfo(context).toString().contains("null") ||
                ToutiaoSDKUtils.getConfigInfo(context).toString().contains("false")) {
            return readChannelId(context);
        } else {
            Log.e("tag", "调用头条channelId:" + HumeSDK.getChannel(context));
            if (TextUtils.isEmpty(HumeSDK.getChannel(context))) {
                return readChannelId(context);
            } else {
                return HumeSDK.getChannel(context);
            }
        }
    }

    /**
     * Scans the APK's zip entries for the first name starting with META-INF/mtchannel and returns
     * the text after that name's first underscore.
     */
    public static String readChannelId(Context context) {
        String channel = null;
        String full_channle;
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(READ_APP_CHANNEL_KEY)) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    zipfile = null;
                }
            }
        }
        String channelName = "test";
        if (channel != null) {
            String[] strings = channel.split("_");
            if (strings != null && strings.length >= 2) {
                // Example: the entry "META-INF/mtchannel_abc_1" splits into "META-INF/mtchannel",
                // "abc" and "1". Cutting after the first part plus one character gives "abc_1". An
                // entry name with no underscore keeps "test".
                full_channle = channel.substring(strings[0].length() + 1);
                channelName = full_channle;
                Log.e("nel", "渠道：" + channelName);
            }
        }
        return channelName;
    }

    /**
     * 获取appgame的应用ID
     *
     * @return
     */
    public static String getAppgameAppId(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {

        }
        // "-1" means the package lookup failed. When the YD_APPGAME_APPID key is absent,
        // Bundle.getInt returns 0, so the result is "0".
        if (appInfo == null) return "-1";
        Log.e("tag", "获取Manifest中的gameId==" + appInfo.metaData.getInt("YD_APPGAME_APPID"));
        return String.valueOf(appInfo.metaData.getInt("YD_APPGAME_APPID"));
    }
}
