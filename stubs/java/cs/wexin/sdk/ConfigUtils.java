/*
 * Stand-in for the platform's QQ / WeChat login SDK (a sign-in service, not to be had here):
 * the QQ and WeChat app ids, read from assets/h5game.properties (qq_appid, wx_appid).
 */
package cs.wexin.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigUtils {
    private final Properties properties = new Properties();

    public static ConfigUtils loadProConfig(Context context) {
        ConfigUtils config = new ConfigUtils();
        try (InputStream in = context.getAssets().open("h5game.properties")) {
            config.properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return config;
    }

    public String getQQAppId() {
        return properties.getProperty("qq_appid", "");
    }

    public String getWXAppId() {
        return properties.getProperty("wx_appid", "");
    }
}
