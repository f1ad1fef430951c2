/*
 * Static pass-throughs to ThirdLogin for QQ sign-in and sign-out and for WeChat sign-in. Results
 * come back through the given callbacks, since every method returns nothing, and WeChat sign-in
 * needs no Activity.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;

import cs.wexin.sdk.QQLoginCallBack;
import cs.wexin.sdk.ThirdLogin;
import cs.wexin.sdk.WXLoginCallBack;

/**
 * QQ、微信第三方登录
 */
public class ThirdPartyLoginUtils {

    public static void QQLogin(Activity activity, QQLoginCallBack callBack) {
        ThirdLogin.qqLogin(activity, callBack);
    }

    public static void WXLogin(WXLoginCallBack callBack) {
        ThirdLogin.wxLogin(callBack);
    }

    public static void qqLogout(Activity activity) {
        ThirdLogin.qqLogout(activity);
    }
}
