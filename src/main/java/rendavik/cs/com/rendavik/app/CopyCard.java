/*
 * Exposes screenShot to page JavaScript and passes the account and password strings to
 * ScreenUtils.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import rendavik.cs.com.rendavik.util.ScreenUtils;

/**
 * "PrtScFun" 接口：保存帐号密码截图
 */
public class CopyCard {
    private Context mContext;

    public CopyCard(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void screenShot(String acc, String pwd) {
        // The cast requires the constructor to have been given an Activity. Any other context
        // throws ClassCastException here.
        ScreenUtils.screenShot((Activity) mContext, acc, pwd);
    }
}
