/*
 * Each call opens and reads assets/h5game.properties again; nothing is cached.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 assets/h5game.properties 中的游戏配置
 */
public class ChannelUtil {

    /**
     * 游戏id (gid)
     */
    public static String loadConfig(Context context) {
        return load(context, "gid");
    }

    /**
     * 游戏标识 (game)
     */
    public static String loadGameConfig(Context context) {
        return load(context, "game");
    }

    /**
     * A missing or unreadable file is only logged; the empty Properties then makes this return "".
     * A missing key also returns "".
     */
    private static String load(Context context, String key) {
        Properties p = new Properties();
        try (InputStream in = context.getAssets().open("h5game.properties")) {
            p.load(in);
        } catch (IOException e) {
            Log.e("tag", "找不到h5game.properties配置文件");
        }
        return p.getProperty(key, "");
    }
}
