/*
 * Fetches the game's launch configuration from the server and turns it into a login page in the
 * given WebView, falling back to the last saved login URL when the server returns an empty array.
 * startLogin posts the request and shows a progress dialog held in a field. On the response it
 * either shows the welcome image on failure, or hides it, builds the login URL from the ext fields
 * plus device data, saves it, attaches JavaScript bridges and a WebViewClient, and loads the page.
 * getInstance hands out one shared instance, so the dialog and appId fields are shared by every
 * caller.
 */
package rendavik.cs.com.rendavik.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import rendavik.cs.com.rendavik.app.CSContact;
import rendavik.cs.com.rendavik.app.CSDownloadGame;
import rendavik.cs.com.rendavik.app.CSQQPay;
import rendavik.cs.com.rendavik.app.CopyCard;
import rendavik.cs.com.rendavik.app.JSUtils;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.common.http.CSHttpAsyTask;
import rendavik.cs.com.rendavik.common.http.CSMasterHttpCallBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {
    /**
     * Lazily created shared instance; getInstance fills it on the first call.
     */
    private static  LoginUtils loginUtils;
    /**
     * Serves only as the lock object while the instance is created.
     */
    private static Object[] objects = new Object[0];
    /**
     * Dialog shown while the request is in flight; both the response and cancel callbacks dismiss
     * it through this field, so a second startLogin call before the first one finishes replaces
     * the reference.
     */
    private Dialog progressDialog;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static LoginUtils getInstance(){
        if(loginUtils == null){
            synchronized (objects){
                loginUtils = new LoginUtils();
            }
        }
        return loginUtils;
    }


    /**
     * Value of the response's ext3 field, also written to preferences under "appId" once a
     * response parses that far.
     */
    private String appId;
    public void startLogin(Activity context, ImageView iv_welcome, WebView contentWebView,
                           String device_imei,String referer) {

        Log.e("tag","版本号："+DevicesUtil.getVersionCode(context));

        // Request form: do=filter_data, a name/postfix pair chosen by Constants.ISH5PAGESDK, and
        // the URL-encoded package name under map[title].
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("do", "filter_data");
        try {
            if (!Constants.ISH5PAGESDK) {
                maps.put("name", "游戏启动HA4");
                maps.put("postfix", "aclick4");
            } else {
                maps.put("name", "游戏启动HA2");
                maps.put("postfix", "aclick2");
            }
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // expected to run.
            maps.put("map[title]", URLEncoder.encode(
                    context.getPackageName(), "utf-8"));
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        progressDialog = DialogUtils.showProgress(context, "数据加载ing...",
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });


        CSHttpAsyTask.newInstance().doPost(context, Constants.URL_GET_GAMEURL,
                maps, new CSMasterHttpCallBack() {

                    @Override
                    public void onResponse(String result) {
                        // The dialog is closed first so that every branch below, success or
                        // failure, leaves it dismissed.
                        DialogUtils.dismiss(progressDialog);

                        if (result!=null) {
                            // An empty JSON array means the server sent no configuration; the
                            // login URL saved by an earlier successful response is loaded instead,
                            // if there is one.
                            if (result.equals("[]")) {
                                String loginUrl = (String) SharedPreferenceUtil.getPreference(context, "loginUrl", "");

                                // An empty saved value is treated the same as none, so this shows
                                // the failure state with the welcome image and hides the WebView.
                                if (loginUrl == null || loginUrl.equals("")) {
                                    Toast.makeText(context, "请求失败，请检查网络重试!", Toast.LENGTH_LONG).show();
                                    iv_welcome.setVisibility(View.VISIBLE);
                                    contentWebView.setVisibility(View.GONE);
                                } else {
                                    L.e("tag","保存url:"+loginUrl);
                                    contentWebView.loadUrl(loginUrl);
                                    iv_welcome.setVisibility(View.GONE);
                                    contentWebView.setVisibility(View.VISIBLE);
                                }
                                return;
                            }
                            // Login reporting and the visibility switch happen before the JSON is
                            // parsed, so they run even when parsing then fails; the catch at the
                            // end reverts the visibility.
                            try {
                                //初始化上报
                                ToutiaoSDKUtils.collectToutiaoLogin(context, "mobile");
                                BaiduDataUtils.onBaiduSdkLogin();
                                // A non-empty stored tt_username is passed on as the unique user
                                // ID.
                                String tt_username = (String) SharedPreferenceUtil.getPreference(context, "tt_username", "");
                                if (!TextUtils.isEmpty(tt_username)) {
                                        ToutiaoSDKUtils.setUserUniqueID(tt_username);
                                }
                                iv_welcome.setVisibility(View.GONE);
                                contentWebView.setVisibility(View.VISIBLE);

                                // Strips the first and last characters, expecting a one-element
                                // array: [{"ext4":"..."}] becomes {"ext4":"..."}.
                                String message = result.substring(1, result.length() - 1);
                                L.e("tag",message);
                                JSONObject object = new JSONObject(message);
                                // getString throws JSONException if ext4 is missing, which sends
                                // control to the failure branch before appId is set.
                                Log.e("tag",object.getString("ext4"));
                                appId = object.getString("ext3");
                                SharedPreferenceUtil.savePreference(context, "appId", appId);
                                String loginUrl = "";
                                try {
                                    // ext4 is used as a prefix and every parameter is appended
                                    // with &, so ext4 is expected to already carry a query string.
                                    // Carrier and model are URL-encoded, device_imei and referer
                                    // are appended as given, and a null OAID is concatenated as
                                    // the text null.
                                    String network = URLEncoder.encode(DevicesUtil.getCarrierType(context), "UTF-8");
                                    String model = URLEncoder.encode(DevicesUtil.getPhoneModel(), "UTF-8");
                                    if (Constants.ISH5PAGESDK) {
                                        loginUrl = object.getString("ext4")
                                                + "&device_imei=" + device_imei
                                                + "&referer=" + referer + "&lm=" + referer
                                                + "&device_carrier=" + network
                                                + "&device_model=" + model + "&device_network="
                                                + DevicesUtil.buildNetworkState(context)
                                                + "&device_os=android&game=" + ChannelUtil.loadConfig(context)
                                                +"&devices_oaid="+OaIdUtils.getOAID();
                                    } else {
                                        // The non-H5 build differs from the branch above only by
                                        // adding platform=3.
                                        loginUrl = object.getString("ext4")
                                                + "&device_imei=" + device_imei
                                                + "&referer=" + referer + "&lm=" + referer
                                                + "&device_carrier=" + network
                                                + "&device_model=" + model + "&device_network="
                                                + DevicesUtil.buildNetworkState(context)
                                                + "&device_os=android&game=" + ChannelUtil.loadConfig(context) + "&platform=3"+
                                        "&devices_oaid="+OaIdUtils.getOAID();
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    // If this runs, loginUrl stays empty, and that empty string is
                                    // what gets saved and loaded below.
                                    e.printStackTrace();
                                }
                                Log.e("tag", "登录链接：" + loginUrl);
                                //保存地址下来
                                SharedPreferenceUtil.savePreference(context, "loginUrl",loginUrl);
                                // The URL is already saved at this point, so the "[]" fallback has
                                // it even when an upgrade page is shown instead. Only the non-H5
                                // build gets the Contact bridge and the version check against
                                // ext1; getInt throws into the failure branch if ext1 is missing
                                // or not a number.
                                if (!Constants.ISH5PAGESDK) {
                                    contentWebView.addJavascriptInterface(new CSContact(context),
                                            "Contact");
                                    int serverVersionCode = object.getInt("ext1");
                                    //获取后台版本号
                                    Log.e("tag", "后台获取版本号：" + serverVersionCode);
                                    // Example: installed version code 10 and ext1 of 12 gives 10 <
                                    // 12, so the page in ext8 loads and the method returns without
                                    // adding the other bridges or the WebViewClient; equal or
                                    // higher codes fall through to the login page.
                                    if (DevicesUtil.getVersionCode(context) < serverVersionCode) {
                                        contentWebView.loadUrl(object.getString("ext8"));
                                        return;
                                    }
                                }
                                contentWebView.addJavascriptInterface(
                                        new CSDownloadGame(context), "DownloadGame");
                                contentWebView.loadUrl(loginUrl);
                                contentWebView.addJavascriptInterface(new CopyCard(context),
                                        "PrtScFun");
                                contentWebView.addJavascriptInterface(new CSQQPay(context),
                                        "QQPay");
                                // Two separate JSUtils instances, each given the same WebView and
                                // login URL, are exposed to page scripts under the AndroidUtils
                                // and MasterSDK names.
                                contentWebView.addJavascriptInterface(new JSUtils(context,contentWebView,loginUrl),
                                        "AndroidUtils");
                                contentWebView.addJavascriptInterface(new JSUtils(context,contentWebView,loginUrl)
                                        , "MasterSDK");
                                contentWebView.setWebViewClient(new WebViewClient() {
                                                                    @Override
                                                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                                        Log.e("tag", "拦截：url:" + url);
                                                                        // mailto, geo, tel and smsto links are consumed by
                                                                        // returning true; nothing here opens another app for
                                                                        // them, so tapping them has no effect.
                                                                        if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")
                                                                                || url.startsWith("smsto:")) {
                                                                            Log.e("tag", "电话");
                                                                            return true;
                                                                        }
                                                                        // http and https links return false so the WebView
                                                                        // loads them itself; any other scheme is blocked by
                                                                        // returning true.
                                                                        if (url == null || url.startsWith("https://") || url.startsWith("http://")) {
                                                                            return false;
                                                                        } else {
                                                                            return true;
                                                                        }

                                                                    }

                                                                    @Override
                                                                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                                                        // Mixed content mode is relaxed on API 21 and above,
                                                                        // but the handler is then cancelled, so the load
                                                                        // that hit the certificate error is still aborted.
                                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                                            //5.0以上开启混合模式加载
                                                                            contentWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                                                                        }
                                                                        handler.cancel();
                                                                    }
                                                                }
                                );
                            } catch (JSONException e) {
                                // Reached when the stripped response is not a JSON object or a
                                // required ext field is missing; the views go back to the welcome
                                // image.
                                e.printStackTrace();
                                Toast.makeText(context, "请求失败，请检查网络重试!", Toast.LENGTH_LONG).show();
                                iv_welcome.setVisibility(View.VISIBLE);
                                contentWebView.setVisibility(View.GONE);
                            }
                        } else {
                            // A null result takes the same failure path as unparseable JSON.
                            Toast.makeText(context, "请求失败，请检查网络重试!", Toast.LENGTH_LONG).show();
                                iv_welcome.setVisibility(View.VISIBLE);
                                contentWebView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel only closes the dialog; the views keep whatever visibility they
                        // had.
                        if (progressDialog != null)
                            progressDialog.dismiss();

                    }
                });

    }



}
