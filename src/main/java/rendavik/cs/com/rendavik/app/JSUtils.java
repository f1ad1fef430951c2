/*
 * Exposes Java methods to JavaScript in the game WebView, so the page can report registration and
 * role events to several analytics helpers, store a role name, start QQ or WeChat login, read
 * device identifiers, and open external apps, links or QQ chats. Both login flows end the same
 * way: the SDK callback builds a server login URL from the returned token and the URL-encoded
 * `loginUrl`, then loads it into `mWebview`, so the page continues inside the same view.
 * `Constants.LOGIN_TYPE` is shared state: `QQLogin` sets it to 1 and `switchAccount` reads it to
 * decide whether a QQ logout is needed.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;

import cs.wexin.sdk.ConfigUtils;
import cs.wexin.sdk.QQInfo;
import cs.wexin.sdk.QQLoginCallBack;
import cs.wexin.sdk.WXLoginCallBack;
import cs.wexin.sdk.WXUserInfo;

import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSMasterAsyTask;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;
import rendavik.cs.com.rendavik.util.BaiduDataUtils;
import rendavik.cs.com.rendavik.util.ChannelUtil;
import rendavik.cs.com.rendavik.util.CommonUtil;
import rendavik.cs.com.rendavik.util.DeviceUuidUtil;
import rendavik.cs.com.rendavik.util.DevicesUtil;
import rendavik.cs.com.rendavik.util.GDTSDKUtil;
import rendavik.cs.com.rendavik.util.GismSDKUtil;
import rendavik.cs.com.rendavik.util.KuaishouSDKUtil;
import rendavik.cs.com.rendavik.util.SharedPreferenceUtil;
import rendavik.cs.com.rendavik.util.ThirdPartyLoginUtils;
import rendavik.cs.com.rendavik.util.ToutiaoSDKUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JSUtils {

    /**
     * Used as the Context for preferences, device lookups, toasts and starting other activities.
     */
    private Activity mActivity;
    /**
     * Forward target sent with each third-party login request, so the server can return the user
     * to this page after login.
     */
    private String loginUrl; //转向的登录地址
    private String TAG="h5_js";
    /**
     * The view that the login callbacks reload with the server login URL.
     */
    private WebView mWebview;

    public JSUtils(Activity activity,WebView webview,String url) {
        this.mActivity = activity;
        this.loginUrl = url;
        this.mWebview=webview;
    }


    /**
     * Reports one registration to five analytics helpers in a fixed order, passing the literal
     * "mobile" to the two that take a method name. It takes no arguments, so the page only signals
     * that a registration happened.
     */
    @JavascriptInterface
    public void todayCollectRegister(){
        //头条统计，用户注册
        Log.e(TAG,"头条注册");
        ToutiaoSDKUtils.collectToutiaoRegister("mobile");
        BaiduDataUtils.onBaiduSdkRegister();
        GDTSDKUtil.logRegister(mActivity);
        KuaishouSDKUtil.logRegister();
        GismSDKUtil.logRegister("mobile");

    }

    /**
     * Expects a JSON object string whose "event" field selects the action. "enter_role" is only
     * logged. "create_role" reports to three helpers, passing "name" or "" when absent.
     * "level_role" reports the level. For example, {"event":"level_role","level":12} calls
     * `logLevelUp(12)` on both the Kuaishou and Gism helpers. Null, empty or "{}" input does
     * nothing.
     */
    @JavascriptInterface
    public void submitUserInfo(String userInfo){
        Log.e(TAG,"js submitUserInfo 玩家角色信息："+userInfo);
        if(!TextUtils.isEmpty(userInfo)){
            try {
                JSONObject jsonObject = new JSONObject(userInfo);
                if(jsonObject.length() > 0){
                    if(jsonObject.has("event") && jsonObject.getString("event").equals("enter_role")){
                        Log.e(TAG,"js submitUserInfo type："+jsonObject.getString("event"));
                    }
                    if(jsonObject.has("event") && jsonObject.getString("event").equals("create_role")){
                        BaiduDataUtils.onBaiduSdkCreateRole();
                        KuaishouSDKUtil.logCreateRole(jsonObject.has("name")?jsonObject.getString("name"):"");
                        GismSDKUtil.logCreateRole();
                        Log.e(TAG,"js submitUserInfo type："+jsonObject.getString("event"));
                    }
                    if(jsonObject.has("event") && jsonObject.getString("event").equals("level_role")){
                        BaiduDataUtils.onBaiduSdkUpGrade();
                        // optInt yields 0 when "level" is missing or not numeric, so a level event
                        // without a level still reports level 0.
                        int level = jsonObject.optInt("level");
                        KuaishouSDKUtil.logLevelUp(level);
                        GismSDKUtil.logLevelUp(level);
                        Log.e(TAG,"js submitUserInfo type："+jsonObject.getString("event"));
                    }
                }

            } catch (JSONException e) {
                // Malformed JSON is rethrown unchecked, so the exception leaves this bridge call
                // instead of being logged and ignored.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Same effect as `todayCollectUserName`: the name is saved under "tt_username" and used as the
     * analytics user ID, and the latest call from either method overwrites the earlier one.
     */
    @JavascriptInterface
    public void CollectUserRoleInfo(String roleName){
        //头条用户统计用户角色名
        Log.e(TAG,"用户角色名称："+roleName);
        SharedPreferenceUtil.savePreference(mActivity,"tt_username",roleName);
        ToutiaoSDKUtils.setUserUniqueID(roleName);

    }
    @JavascriptInterface
    public void todayCollectUserName(String userName){
        //头条用户统计用户角色名
        Log.e(TAG,"用户角色名称2："+userName);
        SharedPreferenceUtil.savePreference(mActivity,"tt_username",userName);
        ToutiaoSDKUtils.setUserUniqueID(userName);

    }

    @JavascriptInterface
    public void QQLogin() {
        // Set before login starts, so `switchAccount` treats the session as QQ even if the user
        // cancels.
        Constants.LOGIN_TYPE=1; //1 qq
        Log.e(TAG,"qq登录");
        ThirdPartyLoginUtils.QQLogin(mActivity, new QQLoginCallBack() {
            @Override
            public void onResponse(QQInfo qqInfo) {
                Constants.LOGIN_TYPE=1;
                try {
                    // Only `loginUrl` is URL-encoded, so its own '?' and '&' stay inside a single
                    // parameter instead of splitting the outer query.
                    String url="http://wvw.portal-one.example/api/qq.php?_qq_action=login&access_token="+qqInfo.getAccess_token()+"&appid="+ConfigUtils.loadProConfig(mActivity).getQQAppId()+
                            "&_9377_forward="+URLEncoder.encode(loginUrl, "utf-8");
                    mWebview.loadUrl(url);
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform is required to support UTF-8, so this branch is not
                    // expected to run; if it did, no URL would be loaded.
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                Log.e("tag","登录失败");
            }
        });
    }

    @JavascriptInterface
    public void WXLogin() {
        Log.e(TAG,"微信登录");
        ThirdPartyLoginUtils.WXLogin(new WXLoginCallBack() {
            @Override
            public void onWxLoginSuccess(WXUserInfo info) {
                try {
                    // Adds the openid, the WeChat app id from the project config and a fixed scope
                    // to the token before forwarding to the same `loginUrl`.
                    String url="http://wvw.portal-one.example/api/wx_login.php?_wx_action=login&access_token="+info.getAccess_token()+"&openid="+info.getOpenId()+
                            "&appid="+ConfigUtils.loadProConfig(mActivity).getWXAppId()+"&scope=snsapi_userinfo&mini=0&_9377_forward="+URLEncoder.encode(loginUrl, "utf-8");
                    mWebview.loadUrl(url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void switchAccount() {
        Log.e(TAG,"切换 switchAccount");
        // Only the QQ session is logged out. Any other value does nothing, and `LOGIN_TYPE` itself
        // is not reset here.
        if(Constants.LOGIN_TYPE==1){ //qq
            ThirdPartyLoginUtils.qqLogout(mActivity);
        }
    }

    @JavascriptInterface
    public String getAndroidInfo() {
        Log.e(TAG," getAndroidInfo");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("IMEI", DevicesUtil.getIMEI(mActivity));
            jsonObject.put("uuid", DeviceUuidUtil.getInstance(mActivity).getDeviceUuid());
            jsonObject.put("macAdress", DevicesUtil.getMac(mActivity));
            jsonObject.put("brand",Build.BRAND);
            jsonObject.put("model",android.os.Build.MODEL);
            jsonObject.put("os",Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public void jumpBrowser(String url,String apkUrl){
        Log.e(TAG," jumpBrowser urlScheme:"+url+"  downloadUrl:"+apkUrl);
        //url为判断是否安装游戏，跳转scheme，失败则为下载
        PackageManager pm = mActivity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
        if (!resolveInfoList.isEmpty()) {
            //已安装游戏，直接跳转
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } else {
            //未安装，则下载安装
            new CSDownloadGame(mActivity).getGameUrl(apkUrl);
        }
    }

    @JavascriptInterface
    public void jumpBrowser(String url){
        Log.e(TAG," jumpBrowser url:"+url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            // Throws when no app handles the URI. The exception is only printed, so the page gets
            // no failure signal.
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void jumpQQ(String qq){
        Log.e(TAG," jumpQQ qq:"+qq);
        try {
            // The QQ number is inserted into the chat deep link unencoded. If no app handles the
            // link, the user sees a toast instead.
            mActivity.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1") ) );
        }catch (Exception e){
            Toast.makeText(mActivity,"未安装手Q或安装的版本不支持",Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void jumpQQGroup(String uin){
        Log.e(TAG," jumpQQGroup 调用QQ群："+uin);
        // The game identifier must already be in the config. Without it, no request is sent and
        // the user is told initialization has not happened.
        String loadGameConfig = ChannelUtil.loadGameConfig(mActivity);
        if(loadGameConfig==null ||loadGameConfig.equals("")){
            Toast.makeText(mActivity,"尚未初始化",Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("game", loadGameConfig);
        // The game value is sent twice: appended to the URL and as the "game" POST parameter.
        String url=Constants.URL_QQ_GROUP+loadGameConfig;
        CSMasterAsyTask.newInstance().doPost(url, params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String key) {
                try {
                    Log.e("tag","qq群返回："+key);
                    if(TextUtils.isEmpty(key)){
                        CommonUtil.showMessage(mActivity,"游戏暂未创建QQ群");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"+key));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The inner catch handles only a failed launch. The outer catch covers any
                    // other error in building the link, which is just printed.
                    try {
                        mActivity.startActivity(intent);
                    } catch (Exception e) {
                        // 未安装手Q或安装的版本不支持
                        Toast.makeText(mActivity,"未安装手Q或安装的版本不支持",Toast.LENGTH_LONG).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                Log.e("tag","请求中断");
            }
        });
    }


}
