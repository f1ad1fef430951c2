/*
 * Exposes getGameUrl to page JavaScript via @JavascriptInterface and hands the received address to
 * whatever app handles ACTION_VIEW for it.
 */
package rendavik.cs.com.rendavik.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;

/**
 * "DownloadGame" 接口：把游戏安装包地址交给系统下载
 */
public class CSDownloadGame {
    private Context mContext;

    public CSDownloadGame(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void getGameUrl(String apkUrl) {
        Log.e("tag", "下载游戏：" + apkUrl);
        // Uri.parse does not validate the address. If no installed app handles the intent,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
        // NEW_TASK lets startActivity work even when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
