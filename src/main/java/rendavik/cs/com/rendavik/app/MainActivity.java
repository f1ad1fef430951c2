/*
 * Sets up the game WebView, reports uncaught crashes, and reads the channel id. Behind the privacy
 * dialog's callback it starts the ad and stat SDKs, the login, and the order query. The lifecycle
 * callbacks forward resume, pause and exit to the SDKs, and onActivityResult passes picked images
 * back to the WebView's upload chrome client.
 */
package rendavik.cs.com.rendavik.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.tencent.smtt.sdk.WebView;

import rendavik.cs.com.rendavik.R;
import rendavik.cs.com.rendavik.common.Constants;
import rendavik.cs.com.rendavik.http.CSMasterPrivateCallBack;
import rendavik.cs.com.rendavik.impl.ImageDowload;
import rendavik.cs.com.rendavik.log.CSMasterLogTrackInfo;
import rendavik.cs.com.rendavik.util.BaiduDataUtils;
import rendavik.cs.com.rendavik.util.CSOAIDCallBack;
import rendavik.cs.com.rendavik.util.ChannelUtil;
import rendavik.cs.com.rendavik.util.DevicesUtil;
import rendavik.cs.com.rendavik.util.GDTSDKUtil;
import rendavik.cs.com.rendavik.util.GismSDKUtil;
import rendavik.cs.com.rendavik.util.KuaishouSDKUtil;
import rendavik.cs.com.rendavik.util.L;
import rendavik.cs.com.rendavik.util.LoginUtils;
import rendavik.cs.com.rendavik.util.OaIdUtils;
import rendavik.cs.com.rendavik.util.OrderUtils;
import rendavik.cs.com.rendavik.util.PrivacyUtils;
import rendavik.cs.com.rendavik.util.TTChannelUtils;
import rendavik.cs.com.rendavik.util.ToutiaoSDKUtils;
import rendavik.cs.com.rendavik.util.WebViewUpload;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 启动页：欢迎图与游戏 WebView
 */
public class MainActivity extends Activity {
    private ImageView iv_welcome;
    private WebView content_webview;
    private WebViewUpload webViewUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        iv_welcome = findViewById(R.id.iv_welcome);
        content_webview = findViewById(R.id.content_webview);
        // The page relies on JavaScript, so it must be enabled before any content loads.
        content_webview.getSettings().setJavaScriptEnabled(true);
        webViewUpload = new WebViewUpload(this);
        // The same WebViewUpload instance is kept in a field because onActivityResult has to hand
        // it the picker result later.
        content_webview.setWebChromeClient(webViewUpload);
        content_webview.setOnLongClickListener(new ImageDowload(this, content_webview));

        // Replaces the process-wide default handler for every thread. Each crash's full stack
        // trace is converted to text and committed as an unknown-crash log.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                StringWriter trace = new StringWriter();
                throwable.printStackTrace(new PrintWriter(trace));
                CSMasterLogTrackInfo.getInstance(MainActivity.this, CSMasterLogTrackInfo.KEY_METHOD_UNKNOWN_CRASH,
                        trace.toString(), null).commit();
            }
        });

        // Must run before showPrivacyDialog: the callback below reads Constants.CHANNID for three
        // SDK inits, the login and the order query.
        Constants.CHANNID = TTChannelUtils.getChannelId(this);
        ToutiaoSDKUtils.initToutiao(this, ChannelUtil.loadGameConfig(this));

        // Nothing inside onFinish runs until the dialog's callback fires. On refusal the callback
        // is never called, so none of these SDKs start.
        PrivacyUtils.showPrivacyDialog(this, new CSMasterPrivateCallBack() {
            @Override
            public void onFinish() {
                // Each SDK is initialised before its launch or activation event is logged further
                // down in this callback.
                GDTSDKUtil.init(MainActivity.this, Constants.CHANNID);
                GismSDKUtil.init(getApplication(), Constants.CHANNID);
                KuaishouSDKUtil.init(MainActivity.this, Constants.CHANNID);
                BaiduDataUtils.init(MainActivity.this);
                GismSDKUtil.onLaunchApp();
                KuaishouSDKUtil.logAppActive();
                GDTSDKUtil.logStartApp(MainActivity.this);
                // The OAID callback only logs the value.
                OaIdUtils.initOAID(MainActivity.this, new CSOAIDCallBack() {
                    @Override
                    public void getOAIDSuccess(String oaid) {
                        L.e("tag", "oaid:" + oaid);
                    }
                });
                // startLogin receives the welcome image and the WebView, together with the device
                // IMEI, which may be "" when it cannot be read.
                LoginUtils.getInstance().startLogin(MainActivity.this, iv_welcome, content_webview,
                        DevicesUtil.getIMEI(MainActivity.this), Constants.CHANNID);
                // loadConfig returns the gid from h5game.properties, or "" when it is missing.
                OrderUtils.initOrderQuery(MainActivity.this, ChannelUtil.loadConfig(MainActivity.this), Constants.CHANNID);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are forwarded in matching pairs to the Toutiao and Kuaishou helpers.
        ToutiaoSDKUtils.toutiaoResume(this);
        KuaishouSDKUtil.kuaishouOnResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ToutiaoSDKUtils.toutiaoPause(this);
        KuaishouSDKUtil.kuaishouOnPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the Gism SDK is told about the exit.
        GismSDKUtil.onExitApp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes are ignored here.
        if (requestCode == WebViewUpload.REQUEST_CODE) {
            webViewUpload.uploadImgFromSysPhotos(resultCode, data);
        }
    }
}
