/*
 * Wraps the AppLog analytics library. Each reporting method first rebuilds the config from the
 * h5game.properties asset and only acts when today_is_switch is exactly "true". initToutiao has to
 * run first: it stores the Context that the Context-less methods read from mContext. It also
 * registers the observer that later fills the OAID returned by getOaid.
 */
package rendavik.cs.com.rendavik.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;

import rendavik.cs.com.rendavik.beans.TodayConfigInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ToutiaoSDKUtils {
    private static String strOaid;
    private static IOaidObserver.Oaid iOaid;
    public static boolean switch_sdk = true;

    private static final String defautChannel = "H5_9377";

    /**
     * Set only by initToutiao. setUserUniqueID, collectToutiaoRegister and collectToutiaoPay
     * depend on it, as do the emptiness checks in toutiaoResume and toutiaoPause.
     */
    private static Context mContext;
    
    public static void initToutiao(Context mContext,String gameKey) {
        ToutiaoSDKUtils.mContext = mContext;
        // A null or empty switch returns early. Any other value that is not exactly "true", such
        // as "TRUE", is skipped by the next check.
        if (TextUtils.isEmpty(getConfigInfo(ToutiaoSDKUtils.mContext).getIs_switch())){
            return;
        }
        if (getConfigInfo(ToutiaoSDKUtils.mContext).getIs_switch().equals("true")) {
            Log.e("tag", "初始化头条");
            // The channel comes from TTChannelUtils.getChannelId, which reads the same properties
            // asset again.
            final InitConfig config = new InitConfig(getConfigInfo(ToutiaoSDKUtils.mContext).getAppId(),TTChannelUtils.getChannelId(ToutiaoSDKUtils.mContext));
            config.setUriConfig(0);
            config.setEnablePlay(true);
            AppLog.init(ToutiaoSDKUtils.mContext, config);
            // The OAID arrives through this callback whenever the library delivers it; until then
            // getOaid returns the text "null".
            AppLog.setOaidObserver(new IOaidObserver() {
                @Override
                public void onOaidLoaded(final IOaidObserver.Oaid oaid) {
                    Log.e("tag", "头条返回oaid:" + oaid.id);
                    iOaid = oaid;
                    strOaid = iOaid.id;
                }
            });
        }
    }

    public static void collectToutiaoLogin(Context context,String userId) {
        if (TextUtils.isEmpty(getConfigInfo(context).getIs_switch())){
            return;
        }
        if (getConfigInfo(context).getIs_switch().equals("true")) {
            Log.e("tag", "统计头条登录");
            GameReportHelper.onEventLogin(userId, true);
        }
    }

    public static void setUserUniqueID(String unigID) {
        if (TextUtils.isEmpty(getConfigInfo(mContext).getIs_switch())){
            return;
        }
        if (getConfigInfo(mContext).getIs_switch().equals("true")) {
            L.e("tag", "统计头条setUserUniqueID");
            AppLog.setUserUniqueID(unigID);
        }
    }

    public static void collectToutiaoRegister(String leg_id) {
        if (TextUtils.isEmpty(getConfigInfo(mContext).getIs_switch())){
            return;
        }
        if (getConfigInfo(mContext).getIs_switch().equals("true")) {
            Log.e("tag", "统计头条注册");
            GameReportHelper.onEventRegister(leg_id, true);
        }
    }

    public static void toutiaoResume(Context context) {
        // The emptiness check reads the config through the stored mContext, while the "true" check
        // uses the passed context. Both read the same asset file.
        if (TextUtils.isEmpty(getConfigInfo(mContext).getIs_switch())){
            return;
        }
        if (getConfigInfo(context).getIs_switch().equals("true")) {
            Log.e("tag", "头条onResume");
            AppLog.onResume(context);
        }
    }

    public static void toutiaoPause(Context context) {
        if (TextUtils.isEmpty(getConfigInfo(mContext).getIs_switch())){
            return;
        }
        if (getConfigInfo(context).getIs_switch().equals("true")) {
            Log.e("tag", "头条onPause");
            AppLog.onPause(context);
        }
    }


    /**
     * @param productName    商品名称
     * @param productNumber    商品数量
     * @param payWay    支付方式
     * @param amount    价格，取整后上报
     */
    public static void collectToutiaoPay(String productName, int productNumber, String payWay, String amount) {
        if (TextUtils.isEmpty(getConfigInfo(mContext).getIs_switch())){
            return;
        }
        if (getConfigInfo(mContext).getIs_switch().equals("true")) {
            Log.e("tag", "头条支付人数统计");
            // The product name fills all three name fields. amount is parsed as a double and cut
            // toward zero by the int cast, so "6.99" is reported as 6; a non-numeric amount throws
            // NumberFormatException.
            GameReportHelper.onEventPurchase(productName, productName, productName, productNumber, payWay,
                    "\uffe5", true, (int) Double.parseDouble(amount));
        }
    }

    /**
     * Builds a new TodayConfigInfo on every call by reading the asset file. On an IOException the
     * partly filled object is returned. appId, appKey and appName default to "" when missing, but
     * is_switch has no default and may be null.
     */
    public static TodayConfigInfo getConfigInfo(Context context){
        TodayConfigInfo todayConfigInfo = new TodayConfigInfo();
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open("h5game.properties")) {
            properties.load(in);
            todayConfigInfo.setAppId(properties.getProperty("today_appId", ""));
            todayConfigInfo.setAppKey(properties.getProperty("today_appKey", ""));
            todayConfigInfo.setAppName(properties.getProperty("today_appName", ""));
            todayConfigInfo.setIs_switch(properties.getProperty("today_is_switch"));
        } catch (IOException e) {
            Log.e("tag", "找不到今日头条的配置参数 在h5game.properties配置文件");
        }
        return todayConfigInfo;
    }

    public static String getOaid(){
        Log.e("tag","获取oaid:"+strOaid);
        // Returns the four-letter text "null", not a Java null, when no OAID has arrived.
        if (TextUtils.isEmpty(strOaid))return "null";

        return strOaid;
    }
}
