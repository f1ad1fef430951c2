/*
 * Stand-in for the platform's QQ / WeChat login SDK (a sign-in service, not to be had here).
 * No QQ or WeChat here: QQ login answers onCancel and WeChat login answers nothing, unless a
 * test's own call set a signed-in user.
 */
package cs.wexin.sdk;

import android.app.Activity;

public class ThirdLogin {
    private static QQInfo qqUser;
    private static WXUserInfo wxUser;

    public static void qqLogin(Activity activity, QQLoginCallBack callBack) {
        if (qqUser == null) {
            callBack.onCancel();
        } else {
            callBack.onResponse(qqUser);
        }
    }

    public static void wxLogin(WXLoginCallBack callBack) {
        if (wxUser != null) {
            callBack.onWxLoginSuccess(wxUser);
        }
    }

    public static void qqLogout(Activity activity) {
        qqUser = null;
    }

    /** For tests only: the users that sign in next; null signs nobody in. */
    public static void setSignedIn(QQInfo qq, WXUserInfo wx) {
        qqUser = qq;
        wxUser = wx;
    }
}
