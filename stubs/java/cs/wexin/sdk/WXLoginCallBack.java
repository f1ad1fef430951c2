/*
 * Stand-in for the platform's QQ / WeChat login SDK (a sign-in service, not to be had here).
 */
package cs.wexin.sdk;

public interface WXLoginCallBack {
    void onWxLoginSuccess(WXUserInfo info);
}
